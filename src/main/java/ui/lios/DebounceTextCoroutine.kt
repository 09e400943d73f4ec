package ui.lios

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.delay
import lios.Doc

// Pushes the latest text into the field once 800 ms have passed since the last edit.
suspend fun debounceTextCoroutine(
    doc: Doc,
    state: MutableState<TextFieldValue>,
    state2: MutableState<Long>,
    state3: State<String>,
) {
    // Nothing to do when the field already shows the document text.
    if (doc.value == state.value.text) return
    // Example: last edit 300 ms ago gives remaining 500, so the wait ends 800 ms after it.
    val remaining = 800L - (System.currentTimeMillis() - state2.value)
    if (remaining > 0L) delay(remaining)
    // Rechecked after waking, since a newer edit resets state2 and cancels this push.
    if (System.currentTimeMillis() - state2.value >= 800L) {
        if (state3.value != state.value.text) {
            // Keeps the cursor inside the new text.
            val cursor = state.value.selection.end.coerceAtMost(state3.value.length)
            state.value = TextFieldValue(state3.value, TextRange(cursor))
        }
    }
}
