/*
 * Moves the animatable's value by delta at once, without animating, and keeps it within
 * 0..maxScale.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun AnimateDeltaLambda(
    valueAnimatable: Animatable<Float, AnimationVector1D>,
    delta: Float,
    maxScale: Float
) {
    val current = valueAnimatable.value
    // For example, 0.8 plus 0.5 with maxScale 1 gives 1. A negative maxScale makes coerceIn throw.
    val target = (current + delta).coerceIn(0f, maxScale)
    valueAnimatable.snapTo(target)
}
