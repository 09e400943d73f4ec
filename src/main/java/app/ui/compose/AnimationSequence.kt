/*
 * Plays StaggeredFadeIn on every animatable at once, each with its list index, then calls
 * onFinished after a 120 ms pause.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AnimationSequence(
    val animatables: List<Animatable<Float, AnimationVector1D>>,
    val onFinished: () -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // All jobs are launched before any join, so they run concurrently rather than one after
        // another.
        animatables.mapIndexed { index, anim ->
            scope.launch { StaggeredFadeIn(anim, index) }
        }.forEach { it.join() }
        delay(120)
        onFinished()
    }
}
