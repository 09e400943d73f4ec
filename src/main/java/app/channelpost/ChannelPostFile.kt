/*
 * Describes an attached file by its size, name and MIME type.
 */
package app.channelpost

data class ChannelPostFile(
    val size: Long,
    val name: String,
    val mime: String,
) {
    /**
     * Hashes name, then size, then mime, multiplying by 31 at each step.
     */
    override fun hashCode(): Int = (name.hashCode() * 31 + size.hashCode()) * 31 + mime.hashCode()

    override fun toString(): String = "ChannelPostFile(name=$name, size=$size, mime=$mime)"
}
