/*
 * Clears the shared reply draft and runs the callback, but only when the text is non-empty and
 * equals the expected value.
 */
package ui.chat

import kotlinx.coroutines.CoroutineScope

class ClearOnMatch(
    private val text: String,
    private val expected: String,
    private val onMatch: () -> Unit
) {
    suspend operator fun CoroutineScope.invoke() {
        if (text.isNotEmpty() && text == expected) {
            ReplyDraftHolder.draftState.value = ""
            onMatch()
        }
    }
}
