/*
 * Replays a single pulse by resetting the value to zero and then animating it to one over 340
 * milliseconds.
 */
package app.ui.arrowhint

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

class PulseAnimation(
  private val animatable: Animatable<Float, AnimationVector1D>,
) {
  suspend fun run() {
    animatable.snapTo(0f)
    animatable.animateTo(1f, tween(durationMillis = 340))
  }
}
