/*
 * Fades pressProgress toward zero by 0.08 per 16 ms frame, then clears heldKeys; from 1.0 that
 * takes 13 steps.
 */
package keyboard.ui

import kotlinx.coroutines.delay

internal suspend fun offsetDecayLambda(swipeState: KeyboardController) {
  // Zero or NaN progress clears the held keys at once, without waiting.
  if (!(swipeState.pressProgress.floatValue > 0f)) { swipeState.heldKeys.clear(); return }
  delay(16L)
  while (true) {
    swipeState.pressProgress.floatValue = (swipeState.pressProgress.floatValue - 0.08f).coerceAtLeast(0f)
    if (!(swipeState.pressProgress.floatValue > 0f)) break
    delay(16L)
  }
  swipeState.heldKeys.clear()
}
