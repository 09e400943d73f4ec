/*
 * Wraps one suspending step, run with a coroutine scope, that moves a float Animatable to its
 * current value plus a fixed delta at once, without animating.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope

class AnimateOffsetSuspend(
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val delta: Float,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        animatable.snapTo(animatable.value + delta)
    }
}
