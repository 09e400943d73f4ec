/*
 * Animates a float Animatable to 1 on an underdamped spring (damping 0.74, stiffness 400),
 * suspending until it settles.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

internal suspend fun springAnimateAction(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.animateTo(1f, spring(dampingRatio = 0.74f, stiffness = 400f))
}
