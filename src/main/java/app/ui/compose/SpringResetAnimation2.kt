/*
 * Suspends until the float animatable springs back to zero.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

/** Пружиной возвращает значение в ноль. */
@Suppress("FunctionName")
internal suspend fun SpringResetAnimation2(animatable: Animatable<Float, AnimationVector1D>) {
    // A damping ratio of 0.86, below one, lets the value slightly overshoot zero before it
    // settles.
    animatable.animateTo(
        targetValue = 0.0f,
        animationSpec = spring(dampingRatio = 0.86f, stiffness = 400.0f)
    )
}
