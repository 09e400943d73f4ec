/*
 * Hands a peer's key-verification preparation to the view model, passing the three Compose states
 * on so that the callback can update them.
 */
package app.ui.compose

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel

/** Запускает подготовку проверки ключа собеседника, если alreadyVerified ложно. */
suspend fun startPeerVerification(
    alreadyVerified: Boolean,
    viewModel: GarrotecViewModel,
    peerId: String,
    statusState: MutableState<String>,
    verifyingState: MutableState<Boolean>,
    attemptState: MutableIntState,
) {
    // The call is skipped entirely, and all three states stay untouched.
    if (alreadyVerified) {
        return
    }
    viewModel.preparePeerKeyVerification(peerId, PeerVerificationCallback(statusState, verifyingState, attemptState))
}
