/*
 * Sends a recorded video message, given as Base64 text, to the conversation keyed by fk and
 * reports the result through tasks posted with model.main. After decoding and a size check, the
 * bytes either go to mesh media sending or are encrypted into a cache file, uploaded, and then
 * sent by file id. Each failure posts a SendActionTask with its own numeric code and returns
 * early. Once the temp file exists, it is deleted on every path.
 */
package su.garrotec.viewmodel

import android.util.Base64
import app.attachment.AttachmentCrypto
import app.attachment.CryptoManager
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream

/**
 * Runs as a suspend lambda, so each invoke performs one whole send with the captured arguments.
 */
internal class GarrotecViewModelSendVideoMessageClosure2(
    private val b64: String,
    private val model: GarrotecViewModel,
    private val fk: String,
    private val replyToId: String,
    private val replyToText: String,
    private val replyToSender: String,
    private val durationSec: Int,
    private val onDone: (Boolean) -> Unit,
) : suspend () -> Unit {

    override suspend fun invoke() {
        try {
            val raw = Base64.decode(b64, Base64.DEFAULT)
            // Padding support is checked per fk, and the same flag is used for both the size limit
            // and the encryption, so the checked size matches what gets produced.
            val padV3 = model.supportsAttachmentPaddingV3(fk)
            // 50 MiB limit on the padded ciphertext
            if (raw.isEmpty() || AttachmentCrypto.maxEncryptedSize(raw.size.toLong(), padV3) > 52428800L) {
                model.main(SendActionTask(model, 23, onDone) as () -> Unit)
                return
            }
            // The mesh channel skips the temp file and upload, hands the raw bytes to
            // sendMeshMedia, and reaches onDone through LoadTask.
            if (model.messageChannel == "mesh") {
                model.sendMeshMedia(fk, "video_message", raw, "mesh_video_message_${System.currentTimeMillis()}.mp4", "video/mp4", "Видеосообщение", replyToId, replyToText, replyToSender)
                model.main(LoadTask(onDone, 12) as () -> Unit)
                return
            }
            val name = "video_msg_${System.currentTimeMillis()}.mp4"
            val keyB64 = model.friendCryptoKeys[fk].orEmpty()
            // The file is created before the inner try, so a failure here goes to the outer catch
            // with nothing to delete.
            val tmp = File.createTempFile("garrotec_video_message_", ".enc", model.appCtx.cacheDir)
            try {
                model.main(ViewModelSendAction(model, 4) as () -> Unit)
                // Plaintext is read through a supplier over raw, and the ciphertext is written
                // into tmp; a null result counts as failure.
                val encrypted = AttachmentCrypto.encryptFile(model.appCtx, keyB64, { wrapBytesAsStream(raw) }, tmp, raw.size.toLong(), padV3)
                val encryptedName = CryptoManager.encryptMessage(model.appCtx, keyB64, "Видеосообщение")
                if (encrypted == null || encryptedName == null) {
                    model.main(SendActionTask(model, 26, onDone) as () -> Unit)
                    return
                }
                // The upload reads tmp through a fresh stream and is given blobBytes as the
                // length; a null fileId means the upload failed.
                val fileId = model.api.uploadVideoMultipartStream({ openFileStream(tmp) }, encrypted.blobBytes, "video.enc", "application/octet-stream")
                if (fileId == null) {
                    model.main(SendActionTask(model, 27, onDone) as () -> Unit)
                    return
                }
                model.main { model.setUploadProgress(0.9f) }
                val j = model.api.sendVideoById(fileId, fk, name, encryptedName, durationSec, true, replyToId, replyToText, replyToSender)
                // Any response whose success field is missing or false counts as a failed send.
                if (!j.optBoolean("success")) {
                    model.main(SendActionTask(model, 28, onDone) as () -> Unit)
                    return
                }
                // Completion is posted before loadMessages runs on this coroutine.
                model.main(SendActionTask(model, 24, onDone) as () -> Unit)
                model.loadMessages()
            } finally {
                // Runs on success, on early return and on exception alike.
                tmp.delete()
            }
        } catch (_: Exception) {
            // Catches malformed Base64 as well as file, crypto and network exceptions, all
            // reported under one code.
            model.main(SendActionTask(model, 25, onDone) as () -> Unit)
        }
    }
}

/**
 * Each failure helper clears upload progress and calls onDone(false); they differ only in their
 * toast text.
 */
private fun failLoad(model: GarrotecViewModel, onDone: (Boolean) -> Unit) {
    model.setToast("Ошибка загрузки видеосообщения")
    model.setUploadProgress(0f)
    onDone(false)
}

private fun failNoKey(model: GarrotecViewModel, onDone: (Boolean) -> Unit) {
    model.setToast("Нет E2EE-ключа собеседника: видеосообщение не отправлено")
    model.setUploadProgress(0f)
    onDone(false)
}

private fun failSend(model: GarrotecViewModel, onDone: (Boolean) -> Unit) {
    model.setUploadProgress(0f)
    model.setToast("Ошибка отправки видеосообщения")
    onDone(false)
}

private fun failSentNotDelivered(model: GarrotecViewModel, onDone: (Boolean) -> Unit) {
    model.setToast("Видеосообщение загружено, но не отправлено")
    model.setUploadProgress(0f)
    onDone(false)
}

/**
 * Success clears progress without showing a toast.
 */
private fun finishSuccess(model: GarrotecViewModel, onDone: (Boolean) -> Unit) {
    model.setUploadProgress(0f)
    onDone(true)
}

private fun failTooLarge(model: GarrotecViewModel, onDone: (Boolean) -> Unit) {
    model.setToast("Видеосообщение пустое или слишком большое")
    model.setUploadProgress(0f)
    onDone(false)
}

private fun wrapBytesAsStream(raw: ByteArray) = ByteArrayInputStream(raw)

private fun openFileStream(file: File) = FileInputStream(file)
