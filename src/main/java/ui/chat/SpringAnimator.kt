/*
 * Springs the Animatable up to 1 when it is below 1. A damping ratio of 0.55 makes it overshoot
 * before it settles.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope

internal class SpringAnimator(
    private val animatable: Animatable<Float, AnimationVector1D>
) {
    suspend operator fun CoroutineScope.invoke() {
        if (animatable.value < 1f) animatable.animateTo(
            1f,
            spring(dampingRatio = 0.55f, stiffness = 200f)
        )
    }
}
