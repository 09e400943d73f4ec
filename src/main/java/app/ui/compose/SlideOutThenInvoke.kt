/*
 * Slides an animated value out to 300 over a 220 ms tween and calls onFinished only after that
 * animation completes.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope

class SlideOutThenInvoke(
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val onFinished: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {

        animatable.animateTo(
            targetValue = 300f,
            animationSpec = tween(durationMillis = 220)
        )
        // animateTo suspends until the animation ends; if it is interrupted it throws
        // CancellationException, so onFinished is skipped.
        onFinished()
    }
}
