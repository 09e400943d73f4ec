/*
 * Springs an animated float back to 0 when launched as a coroutine block.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope

class SpringResetAnimation(
    private val animatable: Animatable<Float, AnimationVector1D>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A damping ratio of 0.82 is below 1, so the value can overshoot 0 slightly before
        // settling; a stiffness of 1500 makes the return quick.
        animatable.animateTo(
            targetValue = 0f,
            animationSpec = spring(dampingRatio = 0.82f, stiffness = 1500f)
        )
    }
}
