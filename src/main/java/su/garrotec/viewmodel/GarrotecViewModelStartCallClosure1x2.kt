package su.garrotec.viewmodel

import call.AudioRouter
import call.CallState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Таймаут исходящего вызова: если через 60 с звонок с этим call_id всё ещё текущий
// и не перешёл в ACTIVE — кладём трубку.
internal class GarrotecViewModelStartCallClosure1x2(
    private val model: GarrotecViewModel,
    private val callId: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(60_000)
        // Hang up only if this call is still the current one; a newer call or an already active
        // one is left alone.
        if (model.activeCall?.callId == callId && AudioRouter.state != CallState.ACTIVE) {
            model.endCall("timeout")
        }
    }
}
