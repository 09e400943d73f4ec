/*
 * Finishes a share. It promotes SEND to DONE once confirmedNonce is set, and on DONE it fires a
 * long-press haptic, requests a scroll to the latest item, waits, fades alphaAnimation to 0 and
 * clears the pending share.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlinx.coroutines.delay
import su.garrotec.viewmodel.GarrotecViewModel

internal suspend fun ShareFeedbackEffect(
    haptics: HapticFeedback,
    viewModel: GarrotecViewModel,
    alphaAnimation: Animatable<Float, AnimationVector1D>,
    shareStatus: MutableState<ShareStatus>,
    confirmedNonce: MutableState<Boolean>,
    longerAnimation: MutableState<Boolean>,
) {
    // Both conditions are required; SEND without confirmedNonce is left unchanged and the next
    // check returns.
    if (shareStatus.value == ShareStatus.SEND && confirmedNonce.value) {
        ShareStatus.DONE.also { shareStatus.value = it }
    }
    if (shareStatus.value != ShareStatus.DONE) {
        return
    }
    haptics.performHapticFeedback(HapticFeedbackType.LongPress)
    viewModel.setScrollToLatestNonce(System.nanoTime())
    // The wait is 1400 ms when longerAnimation is true and 2200 ms otherwise.
    delay(if (longerAnimation.value) 1_400L else 2_200L)
    val spec = tween<Float>(
        durationMillis = 260,
    )
    alphaAnimation.animateTo(
        targetValue = 0f,
        animationSpec = spec,
    )
    // This runs only after the 260 ms fade ends, since animateTo suspends until then; cancellation
    // earlier skips it.
    viewModel.setPendingShare(null)
}
