package app.util

import androidx.compose.ui.graphics.Color
import app.ui.compose.formatMarkdownWithLinks

/** Plain-text forms of message texts written with the light markdown of the chat bubbles. */
object TextFormatter {
    /**
     * The text as a reader sees it, without the **bold**, *italic*, `code` and ~~strike~~ markers:
     * the characters [formatMarkdownWithLinks] shows, without their styles (used for reply quotes).
     */
    fun toPlainText(text: String): String = formatMarkdownWithLinks(text, Color.Unspecified).text
}
