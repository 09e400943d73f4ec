/*
 * Turns a press-and-hold on a cell into a confirm or cancel decision, using a progress value that
 * callers write and this code only reads and resets. While the finger is down, a coroutine watches
 * that progress and plays a light haptic tick each time it enters a new twelfth. On release the
 * watcher is stopped, the pressed flag is cleared, the progress is captured and set back to zero,
 * and only then is an outcome chosen.
 */
package ui.chat

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun PointerInputScope.CellEffect(
    isPressed: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    progress: MutableFloatState,
    onFullPress: State<() -> Unit>,
    onCancel: State<() -> Unit>,
    hapticFeedback: HapticFeedback
) {
    detectTapGestures(
        onPress = {
            isPressed.value = true
            val hapticJob = coroutineScope.launch {
                // A one-element array serves as a mutable counter the collecting lambda can update
                // between emissions.
                val lastTickAt = intArrayOf(0)
                snapshotFlow { progress.floatValue }
                    .collect { value ->
                        val step = (value * 12f).toInt()
                        if (step != lastTickAt[0]) {
                            lastTickAt[0] = step
                            // No tick at step 0 or once progress reaches 1; for example 0.5 gives
                            // step 6 and ticks once on entry, while 1.0 gives step 12 silently.
                            if (step > 0 && value < 1f) {
                                hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                            }
                        }
                    }
            }
            val released = tryAwaitRelease()
            hapticJob.cancel()
            isPressed.value = false

            val finalProgress = progress.floatValue
            progress.floatValue = 0f

            // Only a completed release triggers an action: enough progress confirms, none cancels.
            if (released) {
                // With these thresholds 0.4 confirms, 0 cancels, and anything between, such as
                // 0.2, does nothing, so a partial hold is simply dropped.
                if (finalProgress >= 0.33f) onFullPress.value()
                else if (finalProgress <= 0f) onCancel.value()
            }
        }
    )
}
