package app.chat

/**
 * The preview of a chat's last message: its text (or a media label), the media kind ("text",
 * "image", "video", "view_once" or empty), the path of its encrypted thumbnail (empty when none)
 * and its time in seconds.
 */
data class MessagePreview(
    val text: String,
    val mediaKind: String,
    val thumbnailPath: String,
    val tsSec: Double,
)
