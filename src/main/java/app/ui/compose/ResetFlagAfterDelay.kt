/*
 * Suspends for 2,500 ms on the calling coroutine, then sets the given state flag to false.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

private class ResetFlagAfterDelay(private val flag: MutableState<Boolean>) {
    suspend operator fun invoke(scope: CoroutineScope) {
        delay(2_500L)
        flag.value = false
    }
}
