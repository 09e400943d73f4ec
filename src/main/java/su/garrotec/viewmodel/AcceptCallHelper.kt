package su.garrotec.viewmodel

import org.json.JSONObject

/** Steps of answering a call that its callbacks run (ViewModelCallback kind 0). */
object AcceptCallHelper {
    /** A local ICE candidate of the answered call [incoming] goes to the server (GarrotecViewModelAcceptCallClosure1x4x1). */
    @JvmStatic
    fun onCallAccepted(model: GarrotecViewModel, incoming: GarrotecViewModel.IncomingCallData, candidate: JSONObject) {
        model.io(GarrotecViewModelAcceptCallClosure1x4x1(model, incoming, candidate))
    }
}
