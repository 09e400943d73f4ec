/*
 * Runs as a coroutine body that, three minutes after starting with the pending flag set, clears
 * that flag and resets three related UI flags.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedResetFlagsCoroutine(
    private val pendingState: MutableState<Boolean>,
    private val sectionState: MutableState<Boolean>,
    private val panelState: MutableState<Boolean>,
    private val dialogState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Nothing is scheduled when the flag is already clear.
        if (!pendingState.value) {
            return
        }

        // Three minutes
        delay(180_000L)

        // Rechecked after the wait because the flag may have been cleared meanwhile; cancelling
        // the scope during the delay skips the reset entirely.
        if (pendingState.value) {
            pendingState.value = false
            MessageContent.setBooleanState(sectionState, true)
            MessageContent.setIsVisible(panelState, false)
            MessageContent.setIsOpen(dialogState, false)
        }
    }
}
