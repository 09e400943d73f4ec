/*
 * Clears the stored pair whenever its TextFieldValue text differs from expectedText; a null state
 * or a null second also counts as a mismatch.
 */
package ui.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

class ClearStaleSelection(
    private val expectedText: String,
    private val state: MutableState<Pair<Any?, TextFieldValue?>?>
) {
    suspend fun run() {
        val current = state.value
        val selection = current?.second
        val text = selection?.text
        if (expectedText != text) {
            state.value = null
        }
    }
}
