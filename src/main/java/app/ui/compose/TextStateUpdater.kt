package app.ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Updates [state] from [text] depending on [mode]: 0 sets the text, 1 toggles
 * between the text and an empty string, any other value selects the whole text
 * in a text field.
 */
class TextStateUpdater(val text: String, val state: MutableState<*>, val mode: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val c = text
        when (mode) {
            0 -> (state as MutableState<String>).value = c
            1 -> {
                val toggled = state as MutableState<String>
                // Tapping the same text twice clears the state; for example "a" becomes "", then
                // "a" again.
                toggled.value = if (toggled.value == c) "" else c
            }
            else -> {
                val field = state as MutableState<TextFieldValue>
                // Only the selection changes, from 0 to the text length. It assumes the field
                // already holds this text, or the range may not match.
                field.value = field.value.copy(selection = TextRange(0, c.length))
            }
        }
    }
}
