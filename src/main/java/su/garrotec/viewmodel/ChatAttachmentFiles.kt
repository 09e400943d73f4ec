package su.garrotec.viewmodel

import app.attachment.AttachmentCrypto
import app.io.CatalogLoader
import java.io.File

/** The crypto key of the other side of [message]'s chat: the sender, or the open chat's peer for our own messages. */
fun GarrotecViewModel.peerCryptoKeyFor(message: Message): String {
    val peer = if (message.sender == publicKey || message.sender.isBlank()) currentChatId.orEmpty() else message.sender
    return friendCryptoKeys[peer].orEmpty()
}

/**
 * Downloads the document of chat [message] into the app cache and returns the plain file: an
 * end-to-end encrypted download is decrypted with the peer's key. Progress goes to the transfer
 * list under the document id. Null when the download or the decryption fails.
 */
fun GarrotecViewModel.loadChatDocumentFileInternal(message: Message): File? {
    val docId = message.docId.ifBlank { return null }
    val plain = chatDocumentCacheFile(appCtx.cacheDir, docId)
    plain.parentFile?.mkdirs()
    val download = File(plain.parentFile, "${plain.name}.part")
    try {
        api.downloadDocumentToFile(docId, download, DownloadDocumentFunction(docId, 0) as (Long, Long) -> Unit)
            ?: return null
        return decryptedOrSame(message, download, plain)
    } finally {
        download.delete()
    }
}

/** Where the plain copy of the chat document [docId] is kept in [cacheDir] once it has been downloaded. */
fun chatDocumentCacheFile(cacheDir: File, docId: String): File {
    val safeId = docId.filter { it.isLetterOrDigit() || it == '-' || it == '_' }.take(64).ifBlank { "doc" }
    return File(File(cacheDir, "chat_docs"), safeId)
}

/**
 * Downloads the video [mediaId] of chat [message] (its stream URL, else the video or media id)
 * into the app cache, reporting progress to [onProgress], and returns the plain file; an
 * encrypted download is decrypted with the peer's key. Null on any failure.
 */
fun GarrotecViewModel.loadChatVideoFileInternal(message: Message, mediaId: String, onProgress: (Long, Long) -> Unit = BooleanPairStep(1) as (Long, Long) -> Unit): File? {
    val path = message.videoStreamUrl.ifBlank { message.mediaVideoId }.ifBlank { message.videoId }
        .ifBlank { message.video }.ifBlank { mediaId }
    if (path.isBlank()) return null
    val key = mediaId.ifBlank { message.id }
    val dir = File(appCtx.cacheDir, "chat_videos").apply { mkdirs() }
    val safeKey = key.filter { it.isLetterOrDigit() || it == '-' || it == '_' }.take(64).ifBlank { "video" }
    val plain = File(dir, "$safeKey.mp4")
    if (plain.isFile && plain.length() > 0L) return plain
    val download = File(dir, "$safeKey.part")
    try {
        // The downloaded (end-to-end encrypted) video is kept in the attachment cache.
        val cacheKey = chatVideoCacheKey(message)
        val cached = attachmentBlobCache.touch(cacheKey)
        if (cached != null) {
            cached.copyTo(download, overwrite = true)
        } else {
            val url = if (path.startsWith("http") || path.startsWith("/")) path else "/api/video/$path"
            if (!api.fetchFreshSignedMediaToFile(url, download, onProgress, Long.MAX_VALUE)) return null
            attachmentBlobCache.putFile(download, cacheKey)
        }
        return decryptedOrSame(message, download, plain)
    } finally {
        download.delete()
    }
}

/** The attachment cache key of chat [message]'s video. */
fun chatVideoCacheKey(message: Message): String =
    "chat_video:" + message.videoId.ifBlank { message.mediaVideoId }.ifBlank { message.id }

/** [download] decrypted into [plain] when it is an encrypted attachment, else moved there. */
private fun GarrotecViewModel.decryptedOrSame(message: Message, download: File, plain: File): File? {
    plain.delete()
    if (AttachmentCrypto.isEncryptedFile(download)) {
        AttachmentCrypto.decryptFile(appCtx, peerCryptoKeyFor(message), download, plain, null) ?: run {
            plain.delete()
            return null
        }
        return plain
    }
    return if (download.renameTo(plain)) plain else null
}

/** The photo of chat [message] as plain bytes (see [loadChatBlob]). */
suspend fun GarrotecViewModel.loadChatPhotoBytes(message: Message): ByteArray? =
    kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        loadChatBlob(message, message.image, message.imageId)
    }

/** The photo of chat [message] decoded; null when it can't be loaded or decoded. */
suspend fun GarrotecViewModel.loadChatPhotoBitmap(message: Message): android.graphics.Bitmap? {
    val bytes = loadChatPhotoBytes(message) ?: return null
    return runCatching { android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size) }.getOrNull()
}

/** The voice note of chat [message] as plain bytes (see [loadChatBlob]). */
suspend fun GarrotecViewModel.loadChatVoiceBytes(message: Message): ByteArray? =
    kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        loadChatBlob(message, message.voice, "")
    }

/**
 * One attachment of chat [message]: [ref] is inline base64 (a data URI or bare) or a server
 * URL/path, else the media [mediaId] is fetched. An end-to-end encrypted blob is decrypted with
 * the peer's key. Null when nothing can be loaded.
 */
private fun GarrotecViewModel.loadChatBlob(message: Message, ref: String, mediaId: String): ByteArray? {
    val bytes = when {
        ref.startsWith("http") || ref.startsWith("/") -> api.fetchFreshSignedMediaBytes(ref)
        ref.isNotBlank() -> runCatching {
            android.util.Base64.decode(ref.substringAfter("base64,", ref), android.util.Base64.DEFAULT)
        }.getOrNull()
        mediaId.isNotBlank() -> api.fetchFreshSignedMediaBytes("/api/media/$mediaId")
        else -> null
    } ?: return null
    if (bytes.isEmpty()) return null
    return if (AttachmentCrypto.hasValidHeader(bytes)) AttachmentCrypto.decryptBlob(appCtx, peerCryptoKeyFor(message), bytes) else bytes
}
