package app.emoji2

import android.app.Application
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Base64
import app.attachment.AttachmentCrypto
import java.io.ByteArrayOutputStream

/**
 * Генерирует и шифрует JPEG-миниатюру видео.
 *
 * Возвращаем пустую строку при любой ошибке.
 */
object ThumbnailEncoder {

    /**
     * @param ctx Application context для доступа к ContentResolver.
     * @param source URI видео.
     * @param peerCryptoPubKey Публичный ключ получателя. Пустая строка
     *        → возвращаем "".
     * @param padded Флаг, передаваемый в [AttachmentCrypto.encryptBlob].
     * @return Зашифрованная миниатюра, base64 (или "" при ошибке).
     */
    fun extractThumbnail(
        ctx: Application,
        source: Uri,
        peerCryptoPubKey: String,
        padded: Boolean,
    ): String {
        // A blank recipient key cannot encrypt anything, so skip the decoder entirely rather than
        // extract a frame and throw it away.
        if (peerCryptoPubKey.isBlank()) return ""
        val retriever = MediaMetadataRetriever()
        var bitmap: Bitmap? = null
        val jpeg = try {
            retriever.setDataSource(ctx, source)
            // Кадр на 1 секунде, иначе кадр на 0.
            val frame = retriever.getFrameAtTime(1_000_000L,
                MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                ?: retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            // scaleDown may recycle the original frame and return a new bitmap, so only the
            // returned bitmap is kept and recycled in finally.
            bitmap = frame?.let { scaleDown(it) }
            if (bitmap == null) "" else {
                // JPEG quality 60 keeps the thumbnail small, since it is encrypted and sent as
                // base64 text.
                val bytes = ByteArrayOutputStream().use { bos ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos)
                    bos.toByteArray()
                }
                // A null result from encryptBlob is mapped to "", the same as any other failure.
                val wire = AttachmentCrypto.encryptBlob(ctx, peerCryptoPubKey, bytes, padded)
                if (wire != null) Base64.encodeToString(wire, Base64.NO_WRAP) else ""
            }
        } catch (e: Exception) {
            ""
        } finally {
            // Runs on both success and failure; the bitmap is only needed until its JPEG bytes
            // exist.
            bitmap?.recycle()
            // release can throw on some devices; a failure here must not replace the computed
            // result.
            runCatching { retriever.release() }
        }
        return jpeg
    }

    /** Даунскейл до 240 px по ширине. */
    fun scaleDown(src: Bitmap): Bitmap {
        val maxSide = 240
        // Frames already 240 px wide or narrower are returned as-is, not copied.
        if (src.width <= maxSide) return src
        val w = maxSide
        // Keeps the aspect ratio, e.g. 1920x1080 becomes 240x135; very wide frames still get a
        // height of at least 1.
        val h = (src.height.toFloat() * maxSide / src.width).toInt().coerceAtLeast(1)
        val scaled = Bitmap.createScaledBitmap(src, w, h, true)
        // createScaledBitmap can return the source itself, which must not be recycled then.
        if (scaled !== src) src.recycle()
        return scaled
    }
}
