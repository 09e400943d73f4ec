package lios

/** Raw attachment bytes with their file name and MIME type. */
class Attachment(
    val bytes: ByteArray,
    val name: String,
    val mime: String,
)
