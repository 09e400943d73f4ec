package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * When [withLimit] is set, waits 20 seconds and then sets [state] to true if it is not already.
 */
public suspend fun CoroutineScope.delayedFlag(withLimit: Boolean, state: MutableState<Boolean>) {
    // Without the limit the function returns at once and never touches the state.
    if (!withLimit) {
        return
    }
    delay(20000L)
    // Checked again after the wait, so a flag already set is left alone.
    if (!state.value) {
        state.value = true
    }
}
