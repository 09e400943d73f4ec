/*
 * Suspends while the given Animatable animates from its current value to 1 over 260 ms with
 * fast-out-slow-in easing, so it must be called from a coroutine.
 */
package pelvivel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

class FadeInAnimation(
    private val animatable: Animatable<Float, AnimationVector1D>,
) {
    suspend fun animate() {
        animatable.animateTo(
            targetValue = 1f,
            animationSpec = tween(
                durationMillis = 260,
                easing = FastOutSlowInEasing
            )
        )
    }
}
