/*
 * Animates the held float to 1.0 with a bouncy spring when invoked; the scope argument goes unused
 * and the call suspends until done.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope

class SpringPulse2(private val animatable: Animatable<Float, AnimationVector1D>) {
    suspend operator fun invoke(scope: CoroutineScope) {
        animatable.animateTo(1.0f, animationSpec = spring(dampingRatio = 0.6f, stiffness = 400f))
    }
}
