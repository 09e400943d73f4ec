/*
 * Animates a float Animatable to 1 with an underdamped spring: damping 0.62, stiffness 380.
 */
package keyboard.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

internal suspend fun Animatable<Float, AnimationVector1D>.springAnimate() {
    animateTo(1f, spring(dampingRatio = .62f, stiffness = 380f))
}
