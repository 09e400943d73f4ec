/*
 * Packs several small mappers into one function object, with the constructor's kind choosing which
 * cast and test or conversion applies; input of the wrong type throws ClassCastException.
 */
package mesh


class MeshMapper(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> (value as MeshPacket).type == "message"
        1 -> (value as MeshPacket).isMedia()
        2 -> (value as String).substringAfterLast('.')
        3 -> (value as CachedPacket).packet.isMedia()
        4 -> true
        5 -> true
        // Kind 6 gives two lowercase hex digits per byte, so 10 becomes "0a" and -1 becomes "ff".
        6 -> "%02x".format(value as Byte)
        else -> (value as MeshPacket).toJson().toString()
    }
}
