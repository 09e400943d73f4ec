package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The tap pulse of a video's play/pause button (ActionLambda2 case 5 launches it before it toggles
 * the player). Guess: the scale dips and springs back to 1, as SpringPulse2 does.
 */
class StateChangeCoroutine(
    val animatable: Animatable<*, *>,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        val scale = animatable as Animatable<Float, AnimationVector1D>
        scale.snapTo(0.85f)
        scale.animateTo(1f, spring(dampingRatio = 0.6f, stiffness = 400f))
    }
}
