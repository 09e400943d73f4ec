/*
 * Suspend function object that animates the shared progress to 1.0, suspending until it finishes;
 * the scope is unused.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope

// Animates the given progress to its full value.
class RevealAnimationSuspend(
    val progressAnimatable: Animatable<Float, AnimationVector1D>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Takes 190 ms from any start value, with no delay.
        progressAnimatable.animateTo(
            targetValue = 1.0f,
            animationSpec = tween(190, 0, FastOutSlowInEasing)
        )
    }
}
