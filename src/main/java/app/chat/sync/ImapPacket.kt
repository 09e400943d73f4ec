package app.chat.sync

/**
 * Пакет, полученный через IMAP.
 */
data class ImapPacket(
    val id: String,
    val type: String,
    val fromPk: String,
    val text: String,
    /** Вложение в Base64. */
    val attachmentB64: String,
    val fileName: String,
    val contentType: String,
    val ts: Long
)
