/*
 * Describes an attached blob by its hash, byte size, name and MIME type.
 */
package app.sync

data class Attachment(
    val hash: String,
    val size: Long,
    val name: String,
    val mime: String
) {
    override fun toString(): String = "BlobRef(hash=$hash, size=$size, name=$name, mime=$mime)"
}
