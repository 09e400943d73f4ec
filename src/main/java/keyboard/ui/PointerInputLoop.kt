/*
 * Passes Initial-pass pointer events to a gesture handler until it reports a touch. It then
 * suspends the idle tick across one more event, reschedules the tick and leaves the loop.
 */
package keyboard.ui

import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.pointerInputLoop(
    viewModel: KeyboardController
) {
    try {
        awaitPointerEventScope {
            val handler = PointerGestureHandler(viewModel)
            while (true) {
                val isTouch = handler.processEvent(awaitPointerEvent(PointerEventPass.Initial))
                if (isTouch) {
                    viewModel.cancelIdleTick()
                    awaitPointerEvent(PointerEventPass.Initial)
                    viewModel.scheduleIdleTick()
                    break
                }
            }
        }
    } finally {
        // Runs on normal exit and on cancellation, so no key stays held.
        viewModel.releaseAllKeys()
    }
}
