/*
 * Accepts an incoming call by checking permissions, preparing audio, starting the call foreground
 * service and turning the incoming call into the active call. It then recovers a 32-byte call key
 * from one of three payload forms: KCALL3, KCALL1, or an unprefixed legacy form. SasAuth checks
 * the SDP offer against that key. A mismatch tears the call down. Otherwise the verified offer is
 * stored and passed to AudioRouter.answerCall along with answer, ICE and failure callbacks. The
 * key has to be derived before answering, because the answer callback is built with it.
 */
package su.garrotec.viewmodel

import android.content.Context
import android.content.Intent
import android.util.Base64
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import call.CallEndChecker
import call.CallVerification
import call.AudioRouter
import call.sas.SasAuth
import call.sas.Verdict
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import su.garrotec.call.CallForegroundService
import app.attachment.CryptoManager
import app.garrotec.IdentityManager
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Holds the view model, the context and the incoming-call snapshot, and each invocation runs the
 * full accept sequence.
 */
internal class AcceptCallLambda(
    private val viewModel: GarrotecViewModel,
    private val context: Context,
    private val incoming: GarrotecViewModel.IncomingCallData,
) {
    operator fun invoke(coroutineScope: CoroutineScope) {
        // If the permission check fails, nothing is prepared, started or changed.
        if (!viewModel.ensureCallPermissions(context, incoming.isVideo)) {
            return
        }
        AudioRouter.prepareAudio(context)
        val serviceIntent = Intent(context, CallForegroundService::class.java).apply {
            action = "garrotec.call.START"
            putExtra("peer_name", incoming.callerName)
            putExtra("call_type", if (incoming.isVideo) "video" else "audio")
            putExtra("call_id", incoming.callId)
        }
        ContextCompat.startForegroundService(context, serviceIntent)
        // Clears the answer id and remote ICE key sets left over from earlier calls before events
        // for this call can arrive.
        viewModel.handledCallAnswerIds.clear()
        viewModel.handledRemoteIceKeys.clear()
        viewModel.activeCall = GarrotecViewModel.ActiveCallData(
            incoming.callId,
            incoming.callerPk,
            incoming.callerName,
            incoming.isVideo,
            false,
        )
        viewModel.incomingCall = null
        viewModel.bindCallControls(incoming.callId)
        // Resets CallEndChecker for this id, and the mismatch path below calls markEnded on the
        // same id.
        CallEndChecker.clearCall(incoming.callId)
        val friendEntry = viewModel.friends.find { friendEntity ->
            friendEntity.publicKey == incoming.callerPk
        }
        // When no friend matches, this is an empty string, and the KCALL1 branch then returns null
        // through its isBlank check.
        val callerIdentityPubkey = friendEntry?.cryptoPubkey
            ?: ""
        // Each branch yields either a 32-byte key, which is also stored in AudioRouter.callKey, or
        // null. KCALL3 and KCALL1 return a copy of the stored array, while the legacy branch
        // returns the stored array itself.
        val derivedAesKey: ByteArray? = if (incoming.aesKeyEncrypted.isNotEmpty()) {
            val callId = incoming.callId
            val myLegacyPublicKey = viewModel.publicKey
            // A whitespace-only payload passes isNotEmpty but ends here as null.
            if (!incoming.aesKeyEncrypted.isBlank()) {
                val payload = incoming.aesKeyEncrypted
                if (payload.startsWith("KCALL3:")) {
                    val encryptedKey = payload.removePrefix("KCALL3:")
                    // The session info ties decryption to the call id, so id abc gives kcall/abc.
                    // A blank id falls back to AudioRouter.fallbackCallId.
                    val sessionInfo = "kcall/" + callId.ifBlank { AudioRouter.fallbackCallId }
                    val keyBytes: ByteArray? = IdentityManager.decryptSecret(
                        context.applicationContext,
                        encryptedKey,
                        sessionInfo,
                        callerIdentityPubkey,
                    )
                    if (keyBytes != null && keyBytes.size == 32) {
                        AudioRouter.callKey = keyBytes
                        Arrays.copyOf(keyBytes, keyBytes.size)
                    } else {
                        null
                    }
                } else if (payload.startsWith("KCALL1:")) {
                    if (callerIdentityPubkey.isBlank()) {
                        null
                    } else {
                        try {
                            val raw = Base64.decode(payload.removePrefix("KCALL1:"), Base64.NO_WRAP)
                            val env = JSONObject(String(raw, Charsets.UTF_8))
                            // Only envelopes with version 1 and this exact algorithm name are
                            // accepted, and anything else yields null.
                            if (env.optInt("v") == 1 && env.optString("alg") == "ECDH-P256-HKDF-SHA256-AES-256-GCM") {
                                val salt = Base64.decode(env.getString("salt"), Base64.NO_WRAP)
                                val iv = Base64.decode(env.getString("iv"), Base64.NO_WRAP)
                                val ct = Base64.decode(env.getString("ct"), Base64.NO_WRAP)
                                val shared = CryptoManager.deriveSharedSecret(context.applicationContext, callerIdentityPubkey)
                                if (shared == null) {
                                    null
                                } else {
                                    // The AES key comes from the ECDH shared secret and the
                                    // envelope salt, and it is zeroed right after decryption.
                                    val k = AudioRouter.deriveCallKey(shared, salt, AudioRouter.callKeyInfo)
                                    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                                    cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(k, "AES"), GCMParameterSpec(128, iv))
                                    // The call id is bound as associated data, so ciphertext made
                                    // for a different call fails the GCM tag in doFinal. That
                                    // throws, and the catch turns it into null.
                                    cipher.updateAAD(AudioRouter.callAad(callId))
                                    val pt = cipher.doFinal(ct)
                                    k.fill(0)
                                    if (pt.size == 32) {
                                        AudioRouter.callKey = pt
                                        Arrays.copyOf(pt, pt.size)
                                    } else {
                                        // A plaintext of any other length is wiped before it is
                                        // rejected.
                                        pt.fill(0)
                                        null
                                    }
                                }
                            } else {
                                null
                            }
                        } catch (_: Exception) {
                            null
                        }
                    }
                } else if (myLegacyPublicKey.isBlank()) {
                    null
                } else {
                    try {
                        val decoded = Base64.decode(payload, Base64.NO_WRAP)
                        // Legacy format: the key is masked with a 32-byte keystream folded (XOR) from the local public key.
                        val keyBytes = myLegacyPublicKey.toByteArray(Charsets.UTF_8)
                        val keystream = ByteArray(32)
                        // Key strings longer than 32 bytes wrap around, so bytes 0 and 32 both
                        // fold into keystream[0].
                        keyBytes.forEachIndexed { index, b ->
                            keystream[index % 32] = (keystream[index % 32].toInt() xor b.toInt()).toByte()
                        }
                        // Decoded byte i is XORed with keystream[i % 32]. A 40-byte payload reuses
                        // the keystream for bytes 32 to 39 and is then rejected by the size check.
                        val rawAesKey = ByteArray(decoded.size) { index ->
                            ((decoded[index].toInt() and 0xFF) xor
                                (keystream[index % keystream.size].toInt() and 0xFF)).toByte()
                        }
                        if (rawAesKey.size == 32) {
                            AudioRouter.callKey = rawAesKey
                            rawAesKey
                        } else {
                            rawAesKey.fill(0)
                            null
                        }
                    } catch (_: Exception) {
                        null
                    }
                }
            } else {
                null
            }
        } else {
            null
        }
        // The key may be null here. Only MISMATCH stops the call, and every other verdict
        // continues with the SDP that SasAuth returns.
        val verifiedOffer = SasAuth.verify(
            key = derivedAesKey,
            role = "offer",
            callId = incoming.callId,
            sdp = incoming.sdpOffer,
        )
        if (verifiedOffer.verdict == Verdict.MISMATCH) {
            // Teardown order: the closure is passed to viewModel.io, the call id is marked ended,
            // the active call is cleared, the service is stopped, and then the toast is set.
            viewModel.io(GarrotecViewModelAcceptCallClosure1x2(coroutineScope, viewModel, incoming))
            CallEndChecker.markEnded(incoming.callId)
            AudioRouter.logEvent("fingerprint_mismatch")
            viewModel.activeCall = null
            viewModel.stopCallForegroundService()
            viewModel.toast =
                "Звонок остановлен: подпись шифрования не сошлась — возможен перехват"
            return
        }
        // Records the verified SDP and its verdict under this call id before answering.
        CallVerification.storeOffer(incoming.callId, verifiedOffer.sdp, verifiedOffer.verdict)
        // The verified SDP is answered instead of the raw offer. onFailed launches in
        // viewModelScope, not in the coroutineScope passed to invoke.
        AudioRouter.answerCall(
            context = context,
            api = viewModel.api,
            callId = incoming.callId,
            sdpOffer = verifiedOffer.sdp,
            hasVideo = incoming.isVideo,
            onAnswer = MultiArgStep(derivedAesKey, coroutineScope, incoming, viewModel, 0) as (String) -> Unit,
            onIceCandidate = ViewModelCallback(incoming, viewModel, 0),
            onConnected = {},
            onFailed = {
                viewModel.viewModelScope.launch(block = GarrotecViewModelAcceptCallClosure1x6x1(viewModel, incoming, context))
            },
        )
    }
}
