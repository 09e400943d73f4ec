/*
 * Reports the end of the incoming call to the model with reason answer_failed, then on the main
 * dispatcher marks it ended, plays a tone, clears the active call and stops the foreground
 * service.
 */
package su.garrotec.viewmodel

import android.content.Context
import call.CallEndChecker
import call.RingtonePlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Ends a call whose answer failed and cleans up on the main thread.
internal class GarrotecViewModelAcceptCallClosure1x6x1(
    private val model: GarrotecViewModel,
    private val incoming: GarrotecViewModel.IncomingCallData,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If this throws, none of the cleanup below runs.
        model.signalCallEnd(incoming.callId, "answer_failed")
        withContext(Dispatchers.Main) {
            CallEndChecker.markEnded(incoming.callId)
            RingtonePlayer.playTone(context, incoming.callId)
            model.activeCall = null
            model.stopCallForegroundService()
        }
    }
}
