/*
 * Sends the prepared SDP answer for the incoming call with the flag true; failures reach the
 * caller.
 */
package su.garrotec.viewmodel

internal class GarrotecViewModelAcceptCallClosure1x3x1(
    private val model: GarrotecViewModel,
    private val incoming: GarrotecViewModel.IncomingCallData,
    private val sdpAnswer: String,
) : suspend () -> Unit {
    override suspend fun invoke() {
        model.api.callAnswer(incoming.callId, sdpAnswer, true)
    }
}
