/*
 * Sends one picked video to a friend over one of two routes. On the mesh route, the whole file is
 * read into memory and handed to sendMeshMedia. On the server route, the file is encrypted into a
 * temporary cache file and uploaded as a stream. A thumbnail is then extracted, a message
 * referencing the upload id is sent, and the message list is reloaded. All steps report through
 * the private extension helpers below, which share the model's toast and upload fields. Every
 * failure helper clears uploadProgress, uploadBytesSent, uploadTotalBytes and uploadStage, so the
 * progress UI never stays half-filled.
 */
package su.garrotec.viewmodel

import android.net.Uri
import androidx.lifecycle.viewModelScope
import app.attachment.AttachmentCrypto
import app.attachment.AttachmentFileCounts
import app.attachment.CryptoManager
import app.emoji2.ThumbnailEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.media2.MediaUtils
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

/**
 * The class is itself the suspend lambda to run. Its constructor captures the target friend key,
 * the caption and the view-once choice.
 */
class GarrotecViewModelSendVideoClosure(
    private val model: GarrotecViewModel,
    private val uri: Uri,
    private val viewOnce: Boolean,
    private val fk: String,
    private val caption: String
) : suspend () -> Unit {

    override suspend fun invoke() {
        model.main { model.onPreparingVideo() }
        try {
            val name = MediaUtils.queryDisplayName(model.appCtx, uri)
            val length = MediaUtils.querySize(model.appCtx, uri)
            // Only the exact channel string "mesh" takes this branch; any other value falls
            // through to the server route.
            if (model.messageChannel == "mesh") {
                // View-once is refused on mesh before the size check, so such a request never
                // reads the file.
                if (viewOnce) {
                    model.main { model.onViewOnceViaServer() }
                    return
                }
                // Mesh accepts videos of up to 8 MB
                if (length <= 0L || length > 8388608L) {
                    model.main { model.onMeshTooLarge() }
                    return
                }
                model.main(VideoSendDeferred(model, length, 0) as () -> Unit)
                // The whole video is loaded into one byte array, which is why the size cap must
                // come first. A null result ends the send with a toast.
                val bytes = MediaUtils.readUriBytes(model.appCtx, uri) ?: run {
                    model.main { model.onMeshReadFailed() }
                    return
                }
                // This fallback is used when the content resolver reports no type for the uri.
                val mime = model.appCtx.contentResolver.getType(uri) ?: "video/mp4"
                model.sendMeshMedia(
                    friendId = fk,
                    type = "video",
                    bytes = bytes,
                    fileName = name,
                    mime = mime,
                    text = caption
                )
                return
            }
            // The same flag drives the size estimate, the encryption padding and the thumbnail, so
            // all three agree on the format.
            val attachmentV3 = model.supportsAttachmentPaddingV3(fk)
            // The server channel accepts at most 50 MB
            if (length <= 0L || AttachmentCrypto.maxEncryptedSize(length, attachmentV3) > 52428800L) {
                model.main { model.onVideoTooLarge() }
                return
            }
            model.main(VideoSendDeferred(model, length, 1) as () -> Unit)

            val key = model.friendCryptoKeys[fk].orEmpty()
            // The finally block below deletes this file on every exit, including the early returns
            // and thrown exceptions.
            val tmp = File.createTempFile("garrotec_video_upload_", ".enc", model.appCtx.cacheDir)
            try {
                // The input is passed as a lambda so that encryptFile opens the stream itself. The
                // queried length is supplied as inputSize.
                val counts = AttachmentCrypto.encryptFile(
                    context = model.appCtx,
                    peerCryptoPubKey = key,
                    openInput = { model.openVideoStream(uri) },
                    target = tmp,
                    inputSize = length,
                    padToLengthBlock = attachmentV3
                )
                val encType = 24
                val encryptedText = if (caption.isBlank()) "[видео]" else caption
                val enc = CryptoManager.encryptMessage(model.appCtx, key, encryptedText, encType)

                // Both results are checked only after both calls have run. Either one being null
                // aborts before anything is uploaded.
                if (counts == null || enc == null) {
                    model.main { model.onEncryptFailed() }
                    return
                }
                model.main(ViewModelAction(3, model, counts) as () -> Unit)

                val api = model.getApi()
                // The upload size comes from counts.blobBytes, the size of the encrypted blob, not
                // the original length.
                val uploadResult = api.uploadVideoMultipartStream(
                    openInput = FileStreamTask(tmp, 0) as () -> java.io.InputStream,
                    sizeBytes = counts.blobBytes,
                    filename = "video.enc",
                    mimeType = "application/octet-stream",
                    onProgress = ViewModelPairCallback(model, 0) as (Long, Long) -> Unit
                )
                // A null result means no upload id was obtained, so no message is sent.
                if (uploadResult == null) {
                    model.main { model.onUploadLoadError() }
                    return
                }
                val uploadedId = uploadResult

                model.main { model.onSendingMessage() }
                // The thumbnail is built from the original uri with the same key and padding flag
                // as the video.
                val thumbnailBase64 = ThumbnailEncoder.extractThumbnail(
                    ctx = model.appCtx as android.app.Application,
                    source = uri,
                    peerCryptoPubKey = key,
                    padded = attachmentV3
                )
                val sendAttempt = model.getApi().sendVideoById(
                    uploadedId,
                    fk,
                    name,
                    enc,
                    0, false, "", "", "",
                    viewOnce = viewOnce,
                    videoThumb = thumbnailBase64
                )
                val methodOk = sendAttempt.optBoolean("success")
                // At this point the blob is already uploaded, so only the message step is reported
                // as failed.
                if (!methodOk) {
                    model.main { model.onSentWithoutMessage() }
                } else {
                    // The progress state is cleared before loadMessages refreshes the chat.
                    model.main { model.resetUploadState() }
                    model.loadMessages()
                }
            } finally {
                // The result of delete is not checked.
                tmp.delete()
            }
        } catch (e: Exception) {
            // Any exception from either route, including the mesh send, ends here with the
            // exception's message shown.
            model.main { model.onSendError(e) }
        }
    }
}

private fun GarrotecViewModel.onPreparingVideo() {
    uploadProgress = 0.05f
    uploadBytesSent = 0L
    uploadTotalBytes = 0L
    uploadStage = "Подготовка видео"
}

private fun GarrotecViewModel.onViewOnceViaServer() {
    toast = "Одноразовый просмотр доступен через серверный канал"
    uploadProgress = 0f
    uploadBytesSent = 0L
    uploadTotalBytes = 0L
    uploadStage = ""
}

private fun GarrotecViewModel.onMeshTooLarge() {
    toast = "Видео для Mesh: до 8 МБ"
    uploadProgress = 0f
    uploadBytesSent = 0L
    uploadTotalBytes = 0L
    uploadStage = ""
}

private fun GarrotecViewModel.onMeshPrepared(length: Long) {
    uploadProgress = 0.20f
    uploadTotalBytes = length
    uploadStage = "Подготовка Mesh-видео"
}

private fun GarrotecViewModel.onMeshReadFailed() {
    toast = "Не удалось прочитать видео для Mesh"
    uploadProgress = 0f
    uploadBytesSent = 0L
    uploadTotalBytes = 0L
    uploadStage = ""
}

private fun GarrotecViewModel.onVideoTooLarge() {
    toast = "Видео слишком большое (макс 50 MB)"
    uploadProgress = 0f
    uploadBytesSent = 0L
    uploadTotalBytes = 0L
    uploadStage = ""
}

private fun GarrotecViewModel.onEncrypting(length: Long) {
    uploadProgress = 0.10f
    uploadBytesSent = 0L
    uploadTotalBytes = length
    uploadStage = "Шифрование видео"
}

/**
 * This can return null, and that null reaches encryptFile through its openInput lambda.
 */
private fun GarrotecViewModel.openVideoStream(uri: Uri): InputStream? {
    return appCtx.contentResolver.openInputStream(uri)
}

private fun GarrotecViewModel.onEncryptFailed() {
    toast = "Нет E2EE-ключа собеседника: видео не отправлено"
    uploadProgress = 0f
    uploadBytesSent = 0L
    uploadTotalBytes = 0L
    uploadStage = ""
}

private fun openFileStream(tmp: File): FileInputStream {
    return tmp.inputStream()
}

private fun GarrotecViewModel.onUploadProgress(current: Long, total: Long) {
    // Dispatchers.Main.immediate runs the block at once if the caller is already on the main
    // thread; otherwise it is posted there.
    viewModelScope.launch(
        Dispatchers.Main.immediate,
        block = GarrotecViewModelSendVideoVideoIdClosure1x2x1(this, current, total)
    )
}

private fun GarrotecViewModel.onUploadLoadError() {
    toast = "Ошибка загрузки видео"
    uploadProgress = 0f
    uploadBytesSent = 0L
    uploadTotalBytes = 0L
    uploadStage = ""
}

private fun GarrotecViewModel.onSendingMessage() {
    uploadProgress = 0.9f
    uploadStage = "Отправка сообщения"
}

private fun GarrotecViewModel.onSentWithoutMessage() {
    toast = "Видео загружено, но сообщение не отправлено"
    uploadProgress = 0f
    uploadBytesSent = 0L
    uploadTotalBytes = 0L
    uploadStage = ""
}

/**
 * This clears the same four fields as the failure helpers but sets no toast.
 */
private fun GarrotecViewModel.resetUploadState() {
    uploadProgress = 0f
    uploadBytesSent = 0L
    uploadTotalBytes = 0L
    uploadStage = ""
}

private fun GarrotecViewModel.onSendError(e: Exception) {
    // When the exception carries no message, fixed fallback text is shown instead.
    toast = "Ошибка отправки видео: ${e.message ?: "неизвестная причина"}"
    uploadProgress = 0f
    uploadBytesSent = 0L
    uploadTotalBytes = 0L
    uploadStage = ""
}
