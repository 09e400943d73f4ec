/*
 * Suspends until the Animatable reaches 1f over a fixed 650 ms tween, starting from whatever value
 * it holds, so a partly faded value still takes the full duration.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

class FadeInAnimation3(
    private val animatable: Animatable<Float, AnimationVector1D>
) {
    suspend fun run() {
        val spec = tween<Float>(
            durationMillis = 650
        )
        animatable.animateTo(
            targetValue = 1f,
            animationSpec = spec
        )
    }
}
