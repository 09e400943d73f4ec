package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun CoroutineScope.DelayedTextReset(
    expectedText: String,
    tempState: MutableState<String>,
    textState: MutableState<String>
) {
    // The temporary text shows for 420 ms, then the expected text shows for 900 ms before being
    // cleared.
    delay(420L)
    tempState.value = ""
    textState.value = expectedText
    delay(900L)
    // Clear only if nothing else replaced the text in the meantime
    if (textState.value == expectedText) {
        textState.value = ""
    }
}
