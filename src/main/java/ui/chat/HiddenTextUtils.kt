/*
 * Reports hidden markup only when the text starts with || and holds a ||…|| pair, which may span
 * lines.
 */
package ui.chat

import kotlin.text.Regex
import kotlin.text.RegexOption

object HiddenTextUtils {
    val hiddenRegex = Regex("\\|\\|(.+?)\\|\\|", RegexOption.DOT_MATCHES_ALL)
    fun containsHiddenMarkup(text: String): Boolean {
        return text.startsWith("||") && hiddenRegex.containsMatchIn(text)
    }
}
