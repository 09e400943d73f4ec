/*
 * Suspends while alpha animates linearly from its current value up to 1f over config.durationMs,
 * returning once the animation ends and throwing if the calling coroutine is cancelled partway.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope as CompositionCoroutineScope

public class FadeInAnimation(private val alpha: Animatable<Float, AnimationVector1D>, private val config: AnimationConfig) {
    public suspend operator fun invoke(scope: CompositionCoroutineScope) {
        alpha.animateTo(
            1f,
            tween(
                config.durationMs,
                easing = LinearEasing
            )
        )
    }
}
