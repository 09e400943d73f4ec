/*
 * Jumps an offset by a drag delta without animation, clamped between -2.2 times range and zero.
 */
package app.camera2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

suspend fun offsetSnapper(
    animatable: Animatable<Float, AnimationVector1D>,
    delta: Float,
    range: Float,
) {
    // With range 100, -210 plus -20 stops at -220.
    val target = (animatable.value + delta).coerceIn(-range * 2.2f, 0f)
    animatable.snapTo(target)
}
