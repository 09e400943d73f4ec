/*
 * Coroutine body that springs the Animatable to 1. Damping 0.5 lets it overshoot before it
 * settles, and stiffness 520 keeps the motion quick.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope

internal class SpringAnimationLambda(
    private val animatable: Animatable<Float, AnimationVector1D>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the value reaches 1; a newer animateTo on this Animatable cancels it.
        animatable.animateTo(
            1f,
            spring(
                dampingRatio = 0.5f,
                stiffness = 520f,
            ),
        )
    }

}
