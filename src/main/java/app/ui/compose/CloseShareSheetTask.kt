package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel
import kotlin.coroutines.Continuation

/**
 * Launched from the share sheet's back/dismiss handler: fades the sheet out, then clears the
 * pending share (see [ResetPendingShare]). The third constructor argument is the unused
 * continuation slot the callers pass as null.
 */
class CloseShareSheetTask(
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val viewModel: GarrotecViewModel,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ResetPendingShare(animatable, viewModel).run()
    }
}
