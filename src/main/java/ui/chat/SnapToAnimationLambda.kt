/*
 * Jumps the animatable straight to the stored target with no animation; run must be called from a
 * coroutine.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

class SnapToAnimationLambda(
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val targetValue: Float
) {
    suspend fun run() {
        animatable.snapTo(targetValue = targetValue)
    }
}
