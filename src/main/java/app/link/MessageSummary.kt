package app.link

/** One chat message as the computer shows it. */
data class MessageSummary(
    val id: String,
    val text: String,
    val mine: Boolean,
    val time: String,
    /** text, photo, video, videoNote, voice, music, sticker or document. */
    val kind: String,
    /** The kind is one of MediaKinds.mediaTypes. */
    val media: Boolean,
    val durationSec: Int,
    val artist: String,
    val levels: List<Int>,
)
