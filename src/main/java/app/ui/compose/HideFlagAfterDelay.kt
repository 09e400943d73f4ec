/*
 * Hides a visible flag after three seconds, only if it is active and no pending value is waiting.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun hideFlagAfterDelay(visible: MutableState<Boolean>, active: MutableState<Boolean>, pendingValue: MutableState<Float?>) {
    if (visible.value && active.value && pendingValue.value == null) {
        delay(3000L)
        visible.value = false
    }
}
