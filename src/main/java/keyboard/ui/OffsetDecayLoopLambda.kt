/*
 * Waits 16 ms before each 0.08 drop in pressProgress, then clears heldKeys; zero progress clears
 * immediately.
 */
package keyboard.ui

internal suspend fun offsetDecayLoopLambda(swipeState: KeyboardController) {
  while (swipeState.pressProgress.floatValue > 0f) {
    kotlinx.coroutines.delay(16)
    swipeState.pressProgress.floatValue =
      (swipeState.pressProgress.floatValue - 0.08f).coerceAtLeast(0f)
  }
  swipeState.heldKeys.clear()
}
