package app.ui.compose

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Result of GarrotecViewModel.preparePeerKeyVerification for the peer-verification screen: the
 * verifying flag goes down either way; success bumps the attempt counter (the screen goes on with
 * the verification), a failure puts the message into the status.
 */
class PeerVerificationCallback(
    private val statusState: MutableState<String>,
    private val verifyingState: MutableState<Boolean>,
    private val attemptState: MutableIntState,
) : (Boolean, String) -> Unit {
    override fun invoke(ok: Boolean, message: String) {
        verifyingState.value = false
        if (ok) {
            attemptState.intValue = attemptState.intValue + 1
        } else {
            statusState.value = message
        }
    }
}
