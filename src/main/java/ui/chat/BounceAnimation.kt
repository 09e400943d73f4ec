/*
 * Pop effect: the value jumps to 1.35 and springs back to 1 with damping 0.4, so it swings past 1
 * before settling.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

suspend fun BounceAnimation(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.snapTo(1.35f)
    animatable.animateTo(1f, spring(dampingRatio = 0.4f, stiffness = 1500.0f))
}
