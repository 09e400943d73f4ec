/*
 * Turns raw photo bytes into a sent message in one coroutine: compress off the main thread, then
 * either hand the result to mesh transport or encrypt it, upload it and send it by id over the
 * server. The caption is encrypted separately into an envelope that travels with the photo id.
 * Every change to upload fields or toast goes through viewModel.main. The private extensions below
 * bundle those changes, and each failure helper resets the upload state before showing its toast.
 */
package su.garrotec.viewmodel

import androidx.lifecycle.viewModelScope
import app.attachment.AttachmentCrypto
import app.attachment.CryptoManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Compresses, encrypts, uploads and sends a photo; every UI state change goes through viewModel.main.
internal class GarrotecViewModelSendPhotoClosure(
    private val viewModel: GarrotecViewModel,
    private val viewOnce: Boolean,
    private val fk: String,
    private val caption: String,
    private val bytes: ByteArray
) : suspend () -> Unit {

    /**
     * Each step returns early on failure, so at most one terminal helper runs per call, and any
     * exception thrown in the try block is reported through sendErrorToast.
     */
    override suspend fun invoke() {
        viewModel.main(PhotoSendDeferred(viewModel, bytes, 0) as () -> Unit)
        try {
            // Compression runs on Dispatchers.Default so it stays off the main thread; a null
            // result means the photo could not be prepared and nothing is sent.
            val compressed = withContext(Dispatchers.Default, GarrotecViewModelSendPhotoCompressedClosure1x1(bytes))
            if (compressed == null) {
                viewModel.main { viewModel.photoPrepareFailed() }
                return
            }

            viewModel.main(PhotoSendDeferred(viewModel, compressed, 1) as () -> Unit)

            // The mesh channel skips encryption and upload entirely and passes the compressed
            // bytes to sendMeshMedia; view-once photos are refused on this path.
            if (viewModel.messageChannel == "mesh") {
                if (viewOnce) {
                    viewModel.main { viewModel.oneTimeViewToast() }
                    return
                }

                // The name comes from the current time in milliseconds, so two photos sent within
                // the same millisecond get the same name.
                val photoFileName = "mesh_photo_${System.currentTimeMillis()}.jpg"
                viewModel.sendMeshMedia(fk, "photo", compressed, photoFileName, "image/jpeg", caption)
                return
            }

            val sharedKey = viewModel.friendCryptoKeys[fk].orEmpty()

            // Whether the key is wrapped depends on the friend's support for attachment padding
            // v3.
            val encryptedBlob = AttachmentCrypto.encryptBlob(
                context = viewModel.appCtx,
                peerCryptoPubKey = sharedKey,
                plaintext = compressed,
                wrapKey = viewModel.supportsAttachmentPaddingV3(fk)
            )

            // A blank caption is replaced by a fixed placeholder, so an envelope is always
            // produced for a key that works; its text is padded in blocks of 24.
            val envelope = CryptoManager.encryptMessage(
                context = viewModel.appCtx,
                base64Key = sharedKey,
                plaintext = caption.ifBlank { "[фото]" },
                padBlockSize = 24
            )

            // A null from either encryption call is reported as a missing key, and the upload is
            // never attempted.
            if (encryptedBlob == null || envelope == null) {
                viewModel.main { viewModel.noE2eeKeyToast() }
                return
            }

            viewModel.main(PhotoSendDeferred(viewModel, encryptedBlob, 2) as () -> Unit)
            // A non-positive total from the uploader falls back to the blob size; each progress tick
            // launches its own main-thread update (postPhotoUploadProgress).
            val uploadResult = viewModel.api.uploadPhotoMultipart(encryptedBlob, "photo.enc", ByteArgPairStep(encryptedBlob, viewModel, 1) as (Long, Long) -> Unit)

            if (uploadResult == null) {
                viewModel.main { viewModel.uploadErrorToast() }
                return
            }

            val uploadedPhotoId = uploadResult
            viewModel.main { viewModel.messageSending() }
            val result = viewModel.api.sendPhotoById(uploadedPhotoId, fk, envelope, viewOnce = viewOnce)
            if (!result.optBoolean("success")) {
                viewModel.main { viewModel.photoNotSent() }
                return
            }

            viewModel.main { viewModel.photoSent() }
            viewModel.loadMessages()
            // The 450 ms pause keeps the 100% "sent" stage visible before clearUpload resets the
            // fields.
            delay(450)
            viewModel.main { viewModel.clearUpload() }
        } catch (e: Exception) {
            viewModel.main { viewModel.sendErrorToast() }
        }
    }
}

/**
 * Resets all four upload fields, so the progress UI goes back to idle.
 */
private fun GarrotecViewModel.clearUpload() {
    uploadProgress = 0f
    uploadBytesSent = 0L
    uploadTotalBytes = 0L
    uploadStage = ""
}

private fun GarrotecViewModel.photoPrepareFailed() {
    clearUpload()
    toast = "Не удалось подготовить фото"
}

private fun GarrotecViewModel.oneTimeViewToast() {
    clearUpload()
    toast = "Однократный просмотр доступен через серверный канал"
}

private fun GarrotecViewModel.noE2eeKeyToast() {
    clearUpload()
    toast = "Нет E2EE-ключа собеседника: фото не отправлено"
}

/**
 * Sets progress to 0.92 once the upload has finished and only the send-by-id call remains.
 */
private fun GarrotecViewModel.messageSending() {
    uploadProgress = 0.92f
    uploadStage = "Отправка сообщения"
}

private fun GarrotecViewModel.photoSent() {
    uploadProgress = 1f
    uploadStage = "Фото отправлено"
}

private fun GarrotecViewModel.photoNotSent() {
    clearUpload()
    toast = "Фото не отправлено"
}

private fun GarrotecViewModel.uploadErrorToast() {
    clearUpload()
    toast = "Ошибка загрузки зашифрованного фото"
}

private fun GarrotecViewModel.sendErrorToast() {
    clearUpload()
    toast = "Ошибка отправки фото"
}
