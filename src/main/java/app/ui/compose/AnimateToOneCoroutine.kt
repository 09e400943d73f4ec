/*
 * Suspends while springing a float Animatable to 1; a damping ratio of 0.82 gives a slight
 * overshoot before settling.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring

private suspend fun animateToOne(it: Animatable<Float, *>) {
    it.animateTo(
        targetValue = 1f,
        animationSpec =
            spring(
                dampingRatio = 0.82f,
                stiffness = 400f,
            ),
    )
}
