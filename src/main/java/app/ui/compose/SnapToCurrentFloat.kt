/*
 * Snaps a float Animatable to the current value of a float state without animating. Because it
 * implements a suspend function type taking a CoroutineScope, it can be passed straight to code
 * that launches a coroutine block.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class SnapToCurrentFloat(
    private val state: MutableFloatState,
    private val animatable: Animatable<Float, AnimationVector1D>
) : suspend (CoroutineScope) -> Unit {
    /** The form a drag handler launches: the animatable first, then the offset state. */
    constructor(animatable: Animatable<Float, AnimationVector1D>, state: MutableFloatState, completion: Continuation<*>?) : this(state, animatable)

    /**
     * The scope argument is ignored; running the block performs only the snap.
     */
    override suspend fun invoke(p1: CoroutineScope) = snapToCurrent()

    suspend fun snapToCurrent() {
        // snapTo cancels any running animation on this Animatable and sets its value at once.
        animatable.snapTo(state.floatValue)
    }
}
