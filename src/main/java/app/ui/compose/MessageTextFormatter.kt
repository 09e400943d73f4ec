package app.ui.compose

/**
 * Reply quotes of channel comments and group-chat messages. A reply is sent as plain text: a quote
 * line "> author: preview" followed by the reply itself; the preview is [summarize] of the quoted
 * message, so [QuoteMessageFinder] can find the quoted message again by author and preview.
 */
object MessageTextFormatter {

    /** Longest preview kept in a quote line; a longer text is cut and ends with "…". */
    private const val PREVIEW_LIMIT = 80

    /** One-line preview of a message: its text with whitespace collapsed, or a label for its kind. */
    fun summarize(text: String, kind: String): String {
        val flat = text.trim().replace(Regex("\\s+"), " ")
        // An attachment without text is named by its kind.
        val shown = flat.ifEmpty {
            when (kind) {
                "photo" -> "Фото"
                "video" -> "Видео"
                "voice" -> "Голосовое сообщение"
                "videoNote" -> "Видеосообщение"
                "document" -> "Документ"
                "music" -> "Музыка"
                "sticker" -> "Стикер"
                "poll" -> "Опрос"
                else -> "Сообщение"
            }
        }
        return if (shown.length > PREVIEW_LIMIT) shown.take(PREVIEW_LIMIT).trimEnd() + "…" else shown
    }

    /** The text sent for a reply to [quotedText] (of [kind]) by [author]. */
    fun formatReply(author: String, quotedText: String, kind: String, text: String): String =
        "> " + author.trim() + ": " + summarize(quotedText, kind) + "\n" + text
}
