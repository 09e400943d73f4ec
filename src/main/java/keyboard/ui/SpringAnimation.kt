/*
 * The damping ratio of 0.5 is underdamped, so the progress overshoots past 1 before it settles.
 */
package keyboard.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

internal suspend fun springAnimation(shineProgress: Animatable<Float, AnimationVector1D>) {
    shineProgress.animateTo(
        1f,
        spring(dampingRatio = 0.5f, stiffness = 900f)
    )
}
