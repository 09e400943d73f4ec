/*
 * Holds one app-wide observable highlighted message id. Clearing only takes effect for the id
 * currently set, so a late clear cannot remove a newer highlight.
 */
package app.ui.compose

import androidx.compose.runtime.mutableStateOf

object MessageHighlight {
    val highlightedMessage = mutableStateOf<String?>(null)

    fun setHighlightedMessage(messageId: String) {
        highlightedMessage.value = messageId
    }

    fun clearHighlightedMessage(messageId: String) {
        if (highlightedMessage.value == messageId) {
            highlightedMessage.value = null
        }
    }
}
