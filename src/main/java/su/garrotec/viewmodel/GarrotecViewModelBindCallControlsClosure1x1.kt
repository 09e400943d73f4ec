package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class GarrotecViewModelBindCallControlsClosure1x1(
    private val model: GarrotecViewModel,
    private val callId: String,
    private val reason: String,
) : suspend (CoroutineScope) -> Unit {

    /**
     * A call id matching neither the incoming nor the active call does nothing; the incoming call
     * is checked first.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // A ringing call is declined; an already active one is ended.
        if (model.incomingCall?.callId == callId) {
            model.declineCall()
        } else if (model.activeCall?.callId == callId) {
            model.endCall(reason)
        }
    }
}
