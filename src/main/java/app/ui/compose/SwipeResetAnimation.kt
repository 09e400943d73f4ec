/*
 * Suspends until offset springs back to zero. The damping ratio of 0.62 is below 1, so the spring
 * overshoots slightly before settling.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

/** Анимация возврата в исходное положение. */
private suspend fun SwipeResetAnimation(offset: Animatable<Float, AnimationVector1D>) {
    offset.animateTo(0f, spring(dampingRatio = 0.62f, stiffness = 400f))
}
