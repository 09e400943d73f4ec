package su.garrotec.viewmodel

import android.media.MediaMetadataRetriever
import app.attachment.AttachmentCrypto
import app.attachment.CryptoManager
import java.io.File
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/*
 * Forwarding a message of the open chat to another friend: the media is fetched and decrypted as
 * the chat shows it, then encrypted anew for the friend [targetPk] and sent as a new message (as
 * ForwardVideoToFriendAction does for videos). Each returns whether the server took it.
 */

/** Forwards the photo of [message] with [caption] (blank: "[фото]"). */
suspend fun GarrotecViewModel.forwardPhotoToFriend(message: Message, targetPk: String, caption: String): Boolean {
    val bytes = loadChatPhotoBytes(message) ?: return false
    val key = friendCryptoKeys[targetPk].orEmpty()
    val blob = AttachmentCrypto.encryptBlob(appCtx, key, bytes, supportsAttachmentPaddingV3(targetPk)) ?: return false
    val envelope = CryptoManager.encryptMessage(appCtx, key, caption.ifBlank { "[фото]" }, 24) ?: return false
    val photoId = api.uploadPhotoMultipart(blob, "photo.enc") ?: return false
    return api.sendPhotoById(photoId, targetPk, envelope).optBoolean("success")
}

/** Forwards the voice note of [message]; its length is read from the audio itself. */
suspend fun GarrotecViewModel.forwardVoiceToFriend(message: Message, targetPk: String): Boolean {
    val bytes = loadChatVoiceBytes(message) ?: return false
    val key = friendCryptoKeys[targetPk].orEmpty()
    val blob = AttachmentCrypto.encryptBlob(appCtx, key, bytes, supportsAttachmentPaddingV3(targetPk)) ?: return false
    val audioId = api.uploadAudioMultipart(blob, "voice.enc", "application/octet-stream") ?: return false
    return api.sendVoiceById(
        audioId = audioId,
        friendKey = targetPk,
        durationSec = voiceDurationSec(bytes),
        disappearAfterSec = 0,
        audioFormat = "e2ee",
        replyToId = "", replyToText = "", replyToSender = "",
    ).optBoolean("success")
}

/** The length of the audio [bytes] in whole seconds (0 when it cannot be read). */
private fun GarrotecViewModel.voiceDurationSec(bytes: ByteArray): Int {
    val tmp = File.createTempFile("garrotec_voice_forward_", ".m4a", appCtx.cacheDir)
    val retriever = MediaMetadataRetriever()
    return try {
        tmp.writeBytes(bytes)
        retriever.setDataSource(tmp.absolutePath)
        ((retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L) / 1000L).toInt()
    } catch (e: Exception) {
        0
    } finally {
        runCatching { retriever.release() }
        tmp.delete()
    }
}

/** Forwards the document of [message] with [caption], under its name and type. */
suspend fun GarrotecViewModel.forwardDocumentToFriend(message: Message, targetPk: String, caption: String): Boolean {
    val fetched = suspendCancellableCoroutine<Pair<File?, String>> { cont ->
        downloadChatDocumentToFile(message.docId) { file, name -> if (cont.isActive) cont.resume(file to name) }
    }
    val file = fetched.first ?: return false
    return encryptAndSendDocumentToPeer(
        peerPk = targetPk,
        openInput = { file.inputStream() },
        sizeBytes = file.length(),
        filename = message.docFilename.ifBlank { fetched.second.ifBlank { file.name } },
        mimeType = message.docMime.ifBlank { "application/octet-stream" },
        caption = caption,
    )
}
