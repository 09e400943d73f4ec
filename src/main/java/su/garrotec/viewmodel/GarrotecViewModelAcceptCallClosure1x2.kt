package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope

// Answers the call without an SDP; failures are ignored.
internal class GarrotecViewModelAcceptCallClosure1x2(
    private val scope: CoroutineScope,
    private val model: GarrotecViewModel,
    private val incoming: GarrotecViewModel.IncomingCallData,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // An empty SDP with false is sent, and any thrown exception is swallowed, so the caller
        // never sees a failure.
        runCatching { model.api.callAnswer(incoming.callId, "", false) }
    }
}
