/*
 * Suspends while springing the value to 1f with damping 0.55 and stiffness 260.
 */
package app.call.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

internal suspend fun BouncySpringAnimation(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.animateTo(1f, spring(dampingRatio = 0.55f, stiffness = 260f))
}
