/*
 * Returns a coroutine block that sets the flag to false only when enabled is true.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

fun resetFlagCoroutine(
    enabled: Boolean,
    flag: MutableState<Boolean>,
): suspend CoroutineScope.() -> Unit = {
    if (enabled) {
        flag.value = false
    }
}
