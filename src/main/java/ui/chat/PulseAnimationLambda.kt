/*
 * Runs a pulse where alpha fades to zero in a launched coroutine while scale springs to one, so
 * both animations overlap.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PulseAnimationLambda(
    private val scaleAnimatable: Animatable<Float, AnimationVector1D>,
    private val alphaAnimatable: Animatable<Float, AnimationVector1D>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        scope.launch { alphaAnimatable.animateTo(0f, tween(650)) }
        // Suspends until the spring settles, so the fade may still be running when this call
        // returns.
        scaleAnimatable.animateTo(1f, spring(dampingRatio = 0.42f, stiffness = 420f))
    }
}
