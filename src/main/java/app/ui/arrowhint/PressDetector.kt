/*
 * Sets the shared pressed flag to true on a gesture's first down and back to false once the
 * gesture ends, whether lifted or cancelled.
 */
package app.ui.arrowhint

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

class PressDetector(
  private val pressedState: MutableState<Boolean>,
) {
  suspend fun AwaitPointerEventScope.run() {
    // Passing false means a down already consumed by another handler still counts.
    awaitFirstDown(false)
    pressedState.value = true
    waitForUpOrCancellation()
    pressedState.value = false
  }
}
