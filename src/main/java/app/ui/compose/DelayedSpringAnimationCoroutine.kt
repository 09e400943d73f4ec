/*
 * Runs as a coroutine body that waits a stagger delay and then springs an animatable up to 1.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedSpringAnimationCoroutine(
    private val progressAnimatable: Animatable<Float, AnimationVector1D>,
    private val delayFactor: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Staggers the start by 32 ms per step
        val delayMillis =
            delayFactor.toLong() * 32L

        delay(
            delayMillis
        )

        // A damping ratio below 1 lets the value overshoot 1 slightly before settling.
        progressAnimatable.animateTo(
            targetValue = 1f,
            animationSpec = spring(
                dampingRatio = 0.72f,
                stiffness = 520f
            )
        )
    }
}
