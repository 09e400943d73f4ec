/*
 * Builds a preview bitmap for a video message: the video becomes a local file, either from inline
 * base64 or from the attachment blob cache, and MediaMetadataRetriever reads a frame near the
 * start. Any temp file is deleted on exit, and every failure returns null.
 */
package su.garrotec.viewmodel

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.Base64
import app.attachment.AttachmentCrypto
import java.io.File

internal suspend fun GarrotecViewModel.loadChatVideoPosterLocal(message: Message): Bitmap? {
    var tmp: File? = null
    return try {
        val input: File = if (message.video.isNotBlank()) {
            // substringAfter falls back to the whole string, so "data:video/mp4;base64,AAAA"
            // decodes "AAAA", plain base64 decodes as is, and bad input returns null.
            val bytes = runCatching { Base64.decode(message.video.substringAfter("base64,", message.video), Base64.DEFAULT) }.getOrNull() ?: return null
            if (bytes.isEmpty()) return null
            File.createTempFile("garrotec_poster_", ".mp4", appCtx.cacheDir).also { it.writeBytes(bytes); tmp = it }
        } else {
            // A null from the blob cache means nothing is available locally, so there is no
            // poster.
            val cached = attachmentBlobCache.touch(chatVideoCacheKey(message)) ?: return null
            if (AttachmentCrypto.isEncryptedFile(cached)) {
                // tmp is set before decrypting, so a partial output file is still deleted when
                // decryption returns null.
                val out = File.createTempFile("garrotec_poster_", ".mp4", appCtx.cacheDir).also { tmp = it }
                AttachmentCrypto.decryptFile(appCtx, peerCryptoKeyFor(message), cached, out, null) ?: return null
                out
            } else cached
        }
        // A corrupt or unsupported file makes the retriever throw; runCatching turns that into a
        // null poster.
        runCatching {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(input.absolutePath)
                // OPTION_CLOSEST_SYNC — берём ближайший к 0 с ключевой кадр. CLOSEST дернул бы
                // декодер на точный кадр, что для превью лишнее.
                retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            } finally {
                retriever.release()
            }
        }.getOrNull()
    } finally {
        // Only the temp copies are deleted; an unencrypted cached blob is read in place and left
        // alone because tmp stays null.
        runCatching { tmp?.delete() }
    }
}
