/*
 * Sends a recorded voice note to a friend as a suspendable task. It decodes the Base64 audio, then
 * either passes the raw bytes to the mesh path or encrypts them with the friend's key, uploads the
 * blob and sends a voice message that references the upload id. Each failing step posts its own
 * ViewModelToastDeferred code through model.main and stops, and any exception ends in code 5. Only
 * a successful server send reloads messages.
 */
package su.garrotec.viewmodel

import android.util.Base64
import app.attachment.AttachmentCrypto
import ui.chat.Draft

internal class GarrotecViewModelSendVoiceClosure(
    private val b64: String,
    private val model: GarrotecViewModel,
    private val fk: String,
    private val durationSec: Int,
    private val reply: Draft?,
) : suspend () -> Unit {
    override suspend fun invoke() {
        try {
            // Base64.DEFAULT tolerates line breaks in the input; malformed input throws
            // IllegalArgumentException, which the catch turns into code 5.
            val bytes = Base64.decode(b64, Base64.DEFAULT)
            if (bytes.isEmpty()) {
                model.main(ViewModelToastDeferred(model, 1) as () -> Unit)
                return
            }
            // Mesh delivery hands the bytes to sendMeshMedia, which encrypts them itself, with no
            // upload step, and skips the server message reload.
            if (model.messageChannel == "mesh") {
                // The millisecond timestamp gives each mesh file a time-based name.
                val fileName = "mesh_voice_${System.currentTimeMillis()}.m4a"
                model.sendMeshMedia(fk, "voice", bytes, fileName, "audio/mp4", "", reply?.id.orEmpty(), reply?.text.orEmpty(), reply?.sender.orEmpty())
                return
            }
            // A missing key becomes an empty hex string instead of stopping here, and the null
            // check on the encryption result handles the outcome.
            val keyHex = model.friendCryptoKeys[fk] ?: ""
            val useV3 = model.supportsAttachmentPaddingV3(fk)
            val enc = AttachmentCrypto.encryptBlob(model.appCtx, keyHex, bytes, useV3)
            // Encryption yields nothing when the peer has no usable E2EE key
            if (enc == null) {
                model.main(ViewModelToastDeferred(model, 2) as () -> Unit)
                return
            }
            val uploaded = model.api.uploadAudioMultipart(enc, "voice.enc", "application/octet-stream")
            if (uploaded == null) {
                model.main(ViewModelToastDeferred(model, 3) as () -> Unit)
                return
            }
            val sent = model.api.sendVoiceById(
                audioId = uploaded,
                friendKey = fk,
                durationSec = durationSec, disappearAfterSec = 0,
                audioFormat = "e2ee",
                replyToId = reply?.id.orEmpty(),
                replyToText = reply?.text.orEmpty(),
                replyToSender = reply?.sender.orEmpty(),
            )
            // optBoolean yields false when the success field is absent, so a reply without it
            // counts as a failure.
            if (!sent.optBoolean("success")) {
                model.main(ViewModelToastDeferred(model, 4) as () -> Unit)
                return
            }
            model.loadMessages()
        } catch (e: Exception) {
            model.main(ViewModelToastDeferred(model, 5) as () -> Unit)
        }
    }
}
