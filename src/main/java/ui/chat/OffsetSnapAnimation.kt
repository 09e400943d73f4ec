/*
 * Jumps instantly to minOffset, clamped to no less than -maxOffset; min -50 with max 30 gives -30.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

suspend fun OffsetSnapAnimation(
    animatable: Animatable<Float, AnimationVector1D>,
    minOffset: Float,
    maxOffset: Float
) {
    animatable.snapTo(minOffset.coerceAtLeast(-maxOffset))
}
