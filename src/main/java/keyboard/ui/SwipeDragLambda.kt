/*
 * Snaps offset by delta, clamped to [-2×maxOffset, 0]; e.g. maxOffset 100, offset -190, delta -30
 * gives -200.
 */
package keyboard.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

suspend fun swipeDragLambda(
  offset: Animatable<Float, AnimationVector1D>,
  delta: Float,
  maxOffset: Float,
) {
  offset.snapTo(
    (offset.value + delta).coerceIn(-maxOffset * 2f, 0f),
  )
}
