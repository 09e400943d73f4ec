/*
 * Starts an outgoing call by checking permissions, preparing audio, starting the foreground
 * service, recording the active call, ringing, arming a timeout and wiring WebRTC callbacks into
 * AudioRouter. sendCallOffer turns an offer SDP into an invite: it wraps the pending offer for the
 * peer, signs the SDP only when a wrapper was produced, stores the SAS verdict and sends
 * everything through model.io. Start errors and WebRTC failures both tear down the call in the
 * same order: signal the end, mark it ended, play a tone, clear activeCall, then stop the service.
 */
package su.garrotec.viewmodel

import android.content.Context
import android.content.Intent
import android.util.Base64
import androidx.lifecycle.viewModelScope
import app.attachment.CryptoManager
import app.garrotec.IdentityManager
import androidx.core.content.ContextCompat
import call.AudioRouter
import call.CallEndChecker
import call.CallVerification
import call.RingtonePlayer
import call.sas.SasAuth
import call.sas.Verdict
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.coroutineScope
import org.json.JSONObject
import su.garrotec.call.CallForegroundService

/**
 * Инициация исходящего звонка. `isVideo` задаётся на уровне звонка.
 */
suspend fun startCall(scope: CoroutineScope, model: GarrotecViewModel, context: Context, isVideo: Boolean, callId: String, peerPk: String, peerName: String) {
    // Сбой запуска не должен бесследно глотаться: в IO сообщаем об окончании
    // звонка, затем отмечаем его завершённым и сбрасываем локальное состояние.
    try {
        // Returning here happens before anything is started, so there is nothing to clean up.
        if (!model.ensureCallPermissions(context, isVideo)) return
        AudioRouter.prepareAudio(context)
        // Foreground-сервис на время звонка.
        val svcOut = Intent(context, CallForegroundService::class.java).apply {
            action = "garrotec.call.START"
            putExtra("peer_name", peerName)
            putExtra("call_type", if (isVideo) "video" else "audio")
            putExtra("call_id", callId)
        }
        // The service starts before any call state is set, so if a later step throws, the catch
        // block stops it again.
        ContextCompat.startForegroundService(context, svcOut)
        // Свежий исходящий звонок — сброс дедупликации signal-ов.
        model.handledCallAnswerIds.clear()
        model.handledRemoteIceKeys.clear()
        // activeCall is set before the controls are bound and ringing starts; the catch block
        // resets it to null if any later step fails.
        model.activeCall = GarrotecViewModel.ActiveCallData(callId, peerPk, peerName, isVideo, isOutgoing = true)
        model.bindCallControls(callId)
        // Гудки для вызывающего.
        RingtonePlayer.startRinging(callId)
        // Таймаут неотвеченного вызова — авто-отбой, если нет call_answer.
        model.viewModelScope.launch { watchCallTimeout(model, callId) }
        val api = model.api
        // Callback mapping: an offer goes to StartCallListener, ICE goes to the API through
        // forwardIce, a connection needs no action, and a failure runs forwardFailure.
        AudioRouter.connectCallAudio(
            context, api, callId, isVideo,
            onOffer = StartCallListener(model, context, callId, scope, peerPk, isVideo) as (String) -> Unit,
            onIce = { json -> forwardIce(model, callId, json) },
            onConnected = { ignoreCallback() },
            onFailed = { forwardFailure(model, callId, context) },
        )
    } catch (e: Exception) {
        // The end is signalled on IO before any local cleanup. The toast keeps at most 60
        // characters of the message and uses a fallback text when the message is null.
        withContext(Dispatchers.IO) { model.signalCallEnd(callId, "start_failed") }
        CallEndChecker.markEnded(callId)
        RingtonePlayer.playTone(context, callId)
        model.activeCall = null
        model.stopCallForegroundService()
        model.toast = "Ошибка запуска звонка: ${e.message?.take(60) ?: "неизвестная причина"}"
    }
}

/**
 * A deliberate no-op, used for onConnected.
 */
private fun ignoreCallback() {}

fun sendCallOffer(model: GarrotecViewModel, context: Context, callId: String, scope: CoroutineScope, peerPk: String, isVideo: Boolean, offerSdp: String) {
    var finalOffer = offerSdp
    // pendingOffer шифруется для адресата: KCALL3, при неудаче — KCALL1
    // (ECDH-P256 + HKDF-SHA256 + AES-256-GCM).
    var svc = ""
    // fk is empty when the peer is not a friend or has no crypto key. In that case svc stays empty
    // and the offer is neither wrapped nor signed.
    val fk = model.friends.firstOrNull { it.publicKey == peerPk }?.cryptoPubkey.orEmpty()
    val offerBytes = AudioRouter.pendingOffer
    if (offerBytes != null && fk.isNotBlank()) {
        val shared = IdentityManager.encryptSecret(60000, context.applicationContext, fk,
            "kcall/" + callId.ifBlank { AudioRouter.fallbackCallId }, offerBytes)
        if (shared != null) {
            svc = "KCALL3:$shared"
        } else {
            try {
                val master = CryptoManager.deriveSharedSecret(context.applicationContext, fk)
                if (master != null) {
                    // A fresh 16-byte salt and 12-byte IV are drawn for every offer. The IV is
                    // never reused with the same derived key.
                    val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
                    val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
                    val ck = AudioRouter.deriveCallKey(master, salt, AudioRouter.callKeyInfo)
                    val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
                        // Authenticated data comes from callAad(callId), so decryption must supply
                        // the same callId or the GCM tag check fails.
                        init(Cipher.ENCRYPT_MODE, SecretKeySpec(ck, "AES"), GCMParameterSpec(128, iv)); updateAAD(AudioRouter.callAad(callId))
                    }
                    val ct = cipher.doFinal(offerBytes)
                    // The derived call key is zeroed as soon as the ciphertext exists.
                    ck.fill(0)
                    val env = JSONObject().put("v", 1).put("alg", "ECDH-P256-HKDF-SHA256-AES-256-GCM")
                        .put("salt", Base64.encodeToString(salt, Base64.NO_WRAP))
                        .put("iv", Base64.encodeToString(iv, Base64.NO_WRAP))
                        .put("ct", Base64.encodeToString(ct, Base64.NO_WRAP))
                    // The JSON envelope with v, alg, salt, iv and ct is UTF-8 encoded, then Base64
                    // encoded behind the KCALL1 prefix.
                    svc = "KCALL1:" + Base64.encodeToString(env.toString().toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
                }
            } catch (e: Exception) {
                // Без KCALL1-обёртки оффер уходит без неё.
            }
        }
    }
    // SAS-аутентификация: подписываем SDP offer до отправки, чтобы callee мог проверить.
    val offerCopy = AudioRouter.pendingOffer?.copyOf()
    if (svc.isNotEmpty() && offerCopy != null) {
        // signSdp receives a copy of pendingOffer, so it cannot alter the shared bytes. If signing
        // throws, the unsigned offer is kept.
        finalOffer = runCatching { SasAuth.signSdp(offerCopy, "offer", callId, offerSdp) }.getOrDefault(finalOffer)
    }
    // The check is by reference. A signed string gives VERIFIED, while a missing wrapper or a
    // failed signature leaves the same object and gives NO_KEY.
    val sasState = if (finalOffer !== offerSdp) Verdict.VERIFIED else Verdict.NO_KEY
    CallVerification.storeOffer(callId, offerSdp, sasState)
    model.io { sendOfferToPeer(model, peerPk, finalOffer, isVideo, svc, callId, context) }
}

private fun forwardIce(model: GarrotecViewModel, callId: String, json: JSONObject) {
    // Missing fields become defaults: optString returns "" and optInt returns 0 for an absent
    // sdp_mline_index.
    model.io { model.api.callIce(callId, json.optString("candidate"), json.optString("sdp_mid"), json.optInt("sdp_mline_index")) }
}

private fun forwardFailure(model: GarrotecViewModel, callId: String, context: Context) {
    // Сбой WebRTC: сообщаем об окончании звонка, затем в главном потоке
    // сбрасываем локальное состояние звонка.
    model.viewModelScope.launch {
        // The end signal is awaited before local cleanup, which then switches to Main to touch
        // model state and the service.
        model.signalCallEnd(callId, "webrtc_failed")
        withContext(Dispatchers.Main) {
            CallEndChecker.markEnded(callId)
            RingtonePlayer.playTone(context, callId)
            model.activeCall = null
            model.stopCallForegroundService()
        }
    }
}

/** Hangs up the outgoing call [callId] when it is still not answered after a minute. */
private suspend fun watchCallTimeout(model: GarrotecViewModel, callId: String) {
    // coroutineScope does not return until every child the closure launched has finished.
    coroutineScope { GarrotecViewModelStartCallClosure1x2(model, callId)(this) }
}

/** Sends the invite with the (signed) offer and the wrapped call key [aesEnc] to [peerPk]; a refused invite ends the call. */
private suspend fun sendOfferToPeer(model: GarrotecViewModel, peerPk: String, sdpOffer: String, isVideo: Boolean, aesEnc: String, callId: String, context: Context) {
    GarrotecViewModelStartCallClosure1x3x1(model, peerPk, sdpOffer, isVideo, aesEnc, callId, context)()
}
