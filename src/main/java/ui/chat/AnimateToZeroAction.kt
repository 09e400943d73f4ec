/*
 * Springs a float Animatable back to 0 with an underdamped spring (damping 0.55, stiffness 400),
 * suspending until the animation ends or is cancelled.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.animateToZero(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.animateTo(
        targetValue = 0f,
        animationSpec = spring(
            dampingRatio = 0.55f,
            stiffness = 400f,
        ),
    )
}
