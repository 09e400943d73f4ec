/*
 * Forwards one ICE candidate, read from a JSON object, to the call API for the incoming call.
 */
package su.garrotec.viewmodel

import org.json.JSONObject

internal class GarrotecViewModelAcceptCallClosure1x4x1(
    private val model: GarrotecViewModel,
    private val incoming: GarrotecViewModel.IncomingCallData,
    private val json: JSONObject,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Missing keys become empty strings or 0 rather than errors.
        model.api.callIce(
            incoming.callId,
            json.optString("candidate"),
            json.optString("sdp_mid"),
            json.optInt("sdp_mline_index"),
        )
    }
}
