/*
 * Plays a one-shot release effect unless from equals to. Alpha appears at once and the scale
 * settles to one. Then size grows, both are cleared, and alpha fades back in after a 110
 * millisecond pause.
 */
package app.ui.arrowhint

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

class ReleaseSequence(
  private val from: Int,
  private val to: Int,
  private val alpha: Animatable<Float, AnimationVector1D>,
  private val scale: Animatable<Float, AnimationVector1D>,
  private val size: Animatable<Float, AnimationVector1D>,
) {
  suspend fun run() {
    if (from == to) {
      return
    }
    alpha.snapTo(1f)
    // These run one after another, so size starts growing only after the 130 millisecond scale
    // step finishes.
    scale.animateTo(1f, tween(durationMillis = 130))
    size.animateTo(1f, tween(durationMillis = 460, easing = FastOutLinearInEasing))
    alpha.snapTo(0f)
    size.snapTo(0f)
    delay(110L)
    alpha.animateTo(1f, tween(durationMillis = 520, easing = FastOutSlowInEasing))
  }
}
