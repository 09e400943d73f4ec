/*
 * Starts a new PressDetector for every gesture on the pointer input, so the shared pressed flag
 * follows each press and release in turn.
 */
package app.ui.arrowhint

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

class GestureLoop(
  private val pressedState: MutableState<Boolean>,
) {
  suspend fun run(scope: PointerInputScope) {
    scope.awaitEachGesture { with(PressDetector(pressedState)) { run() } }
  }
}
