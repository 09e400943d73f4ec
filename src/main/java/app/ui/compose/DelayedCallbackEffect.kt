/*
 * Runs a callback 260 ms after a flag turns true, unless the flag flips back first and restarts
 * the effect.
 */
package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.delay

@Composable
fun DelayedCallbackEffect(
    triggered: MutableState<Boolean>,
    onCanceled: State<() -> Unit>,
) {
    LaunchedEffect(triggered.value) {
        if (triggered.value) {
            delay(260L)
            // Read after the delay, so the newest lambda held in the State is the one invoked.
            onCanceled.value.invoke()
        }
    }
}
