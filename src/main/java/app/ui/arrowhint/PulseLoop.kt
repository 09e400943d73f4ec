/*
 * Without repeat, snaps the scale straight to two. With repeat, it runs endless cycles from zero
 * to one to two.
 */
package app.ui.arrowhint

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

class PulseLoop(
  private val repeat: Boolean,
  private val scale: Animatable<Float, AnimationVector1D>,
) {
  suspend fun run() {
    if (!repeat) {
      scale.snapTo(2f)
      return
    }
    scale.snapTo(0f)
    while (true) {
      scale.animateTo(1f, tween(durationMillis = 620, easing = FastOutSlowInEasing))
      scale.animateTo(2f, tween(durationMillis = 760))
      // Holds at two for 1.5 seconds before resetting; the loop ends only when its coroutine is
      // cancelled.
      delay(1500L)
      scale.snapTo(0f)
    }
  }
}
