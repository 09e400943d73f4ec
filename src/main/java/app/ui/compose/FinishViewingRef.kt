/*
 * Wraps finishViewing in an object that can be passed around as a plain no-argument callback.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class FinishViewingRef(
    private val scope: CoroutineScope,
    private val visibleState: MutableState<Boolean>,
    private val progressState: MutableState<Boolean>,
    private val errorState: MutableState<Boolean>,
    private val alphaAnimatable: Animatable<Float, AnimationVector1D>,
    private val onFinished: () -> Unit,
) : () -> Unit {
    /**
     * Each call forwards the same captured scope, states, animatable and onFinished, so every call
     * acts on one shared set of UI state.
     */
    override fun invoke() = finishViewing(scope, visibleState, progressState, errorState, alphaAnimatable, onFinished)
}
