/*
 * Suspends while alpha animates linearly to fully opaque over animationDurationMs milliseconds.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

suspend fun FadeInAnimation3(
    alpha: Animatable<Float, AnimationVector1D>,
    animationDurationMs: Int
) {
    // Starts from alpha's current value, so a partly faded alpha still takes the full duration.
    alpha.animateTo(
        targetValue = 1f,
        animationSpec = tween(animationDurationMs, easing = LinearEasing)
    )
}
