/*
 * Animates a float back to 0 over 220 ms and then clears the view model's pending share. The class
 * can be launched directly as a coroutine block.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

class ResetPendingShare(val animatable: Animatable<Float, AnimationVector1D>, val viewModel: GarrotecViewModel) : suspend (CoroutineScope) -> Unit {
    /** As a launched block: the third argument is the unused continuation of the compiled block. */
    constructor(animatable: Animatable<Float, AnimationVector1D>, viewModel: GarrotecViewModel, continuation: Any?) : this(animatable, viewModel)

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        // animateTo suspends until the animation finishes, so pendingShare is cleared only
        // afterwards. If the coroutine is cancelled mid-animation, the clear never runs.
        animatable.animateTo(0f, tween(220))
        viewModel.pendingShare = null
    }
}
