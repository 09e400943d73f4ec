/*
 * Settles a finished drag: past the threshold it flies out and fires onRelease, otherwise it
 * springs back.
 */
package keyboard.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

internal suspend fun swipeReleaseLambda(
  offset: Animatable<Float, AnimationVector1D>,
  threshold: Float,
  onRelease: () -> Unit,
) {
  // Upward drags make offset negative: threshold 100 and offset -120 give 120 ≥ 100, a release.
  if (-offset.value >= threshold) {
    offset.animateTo(
      -threshold * 5f,
      tween(220),
    )
    onRelease()
    // Snapping back to rest happens only after the callback has run.
    offset.snapTo(0f)
  } else {
    offset.animateTo(
      0f,
      spring(
        dampingRatio = 0.55f,
      ),
    )
  }
}
