/*
 * Shifts an offset by delta at once, without animating, and clamps the result between -limit and
 * zero.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

suspend fun snapOffsetDelta(offset: Animatable<Float, AnimationVector1D>, delta: Float, limit: Float) {
    // For example, value -10, delta -50 and limit 40 land on -40.
    offset.snapTo((offset.value + delta).coerceIn(-limit, 0f))
}
