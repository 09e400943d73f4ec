package app.link

/** Type byte of a link frame, sent encrypted as the frame's first byte. */
enum class PacketType(val code: Byte) {
    /** A JSON message: {"kind": ...}. */
    JSON(1),
}
