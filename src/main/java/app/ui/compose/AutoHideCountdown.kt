package app.ui.compose

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import app.compose.ModifierHelper
import kotlinx.coroutines.delay

/**
 * Reacts to [state]: does nothing when idle, calls [onCancelled] for a cancel,
 * otherwise calls [onPaused], counts [secondsLeft] down once per second and then calls [onFinished].
 */
class AutoHideCountdown(
        private val onCancelled: () -> Unit,
        private val onPaused: () -> Unit,
        private val onFinished: () -> Unit,
        private val state: State<BitmapState>,
        private val secondsLeft: MutableIntState,
) {
        suspend fun run() {
                when (state.value) {
                        // Idle does nothing, leaving the countdown untouched.
                        IdleState -> return
                        BitmapUnavailable -> onCancelled()
                        is ReadyBitmap -> {
                                onPaused()
                                // Counts down from the current value, so a count already at 0
                                // calls onFinished at once; each step waits one second first.
                                while (secondsLeft.intValue > 0) {
                                        delay(1000L)
                                        ModifierHelper.adjustSeconds(secondsLeft, -1)
                                }
                                // Reached only when the loop ends; cancelling the coroutine skips
                                // it.
                                onFinished()
                        }
                }
        }
}
