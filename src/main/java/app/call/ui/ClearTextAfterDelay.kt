/*
 * Waits three seconds, then blanks the given text state, unless it was already empty.
 */
package app.call.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun ClearTextAfterDelay(textState: MutableState<String>) {
    if (textState.value.isNotEmpty()) {
        delay(3000)
        textState.value = ""
    }
}
