/*
 * Sends an outgoing call invite through the API with the media kind "video" or "audio". A success
 * reply does nothing here. On failure, the call's local state is torn down on the main thread.
 */
package su.garrotec.viewmodel

import android.content.Context
import call.AudioRouter
import call.CallEndChecker
import call.RingtonePlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Инвайт звонка: при провале на главном потоке сбрасываем звонок и показываем toast.
// Занятость собеседника (already_in_call) отличаем от прочих провалов.
internal class GarrotecViewModelStartCallClosure1x3x1(
    private val model: GarrotecViewModel,
    private val peerPk: String, private val sdpOffer: String, private val isVideo: Boolean,
    private val aesEnc: String, private val callId: String, private val context: Context,
) : suspend () -> Unit {

    override suspend fun invoke() {
        val r = model.api.callInvite(peerPk, sdpOffer, if (isVideo) "video" else "audio", aesEnc, callId)
        // A reply with no success field counts as a failure.
        val ok = r.optBoolean("success", false)
        if (!ok) withContext(Dispatchers.Main) {
                CallEndChecker.markEnded(callId)
                RingtonePlayer.playTone(context, callId)
                AudioRouter.end("invite_failed")
                model.activeCall = null
                model.stopCallForegroundService()
                // Only an error string exactly equal to "already_in_call" is treated as busy.
                val isBusy: Boolean = r.optString("error") == "already_in_call"
                model.toast = if (isBusy) "Собеседник уже разговаривает" else "Не удалось начать звонок"
            }
    }
}
