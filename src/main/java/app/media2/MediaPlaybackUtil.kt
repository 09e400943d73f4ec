package app.media2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.attachment.AesFileCipher
import java.io.File

/**
 * The shared media helpers of the chat. Images are decoded with a power-of-two sample size, so a large photo
 * never has to be held in memory at full size.
 */
object MediaPlaybackUtil {

    /**
     * Decodes [bytes] with the longer side at most [maxOutputPx] (0 = no side limit) and at most
     * [maxMegapixels] million pixels (0 = no pixel limit). Returns null for data that is no image.
     */
    fun decodeWithDefaults(bytes: ByteArray, maxOutputPx: Int = 0, maxMegapixels: Int = 4): Bitmap? =
        decode(bytes, maxOutputPx, maxMegapixels.toLong() * 1_000_000L, false)

    /** Decodes [bytes] with the longer side at most [maxOutputPx]; [mutable] asks for a mutable bitmap. */
    fun decodeSampled(maxOutputPx: Int, mutable: Boolean, bytes: ByteArray): Bitmap? =
        decode(bytes, maxOutputPx, 0L, mutable)

    /** The plain bytes of an encrypted media cache file, or null when it is missing, unreadable or over [maxBytes]. */
    fun readEncryptedMediaFile(file: File, maxBytes: Long): ByteArray? = AesFileCipher.readDecrypted(file, maxBytes)

    private fun decode(bytes: ByteArray, maxOutputPx: Int, maxPixels: Long, mutable: Boolean): Bitmap? = runCatching {
        if (bytes.isEmpty()) return null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        val width = bounds.outWidth
        val height = bounds.outHeight
        if (width <= 0 || height <= 0) return null
        var sample = 1
        while ((maxOutputPx > 0 && maxOf(width, height) / sample > maxOutputPx) ||
            (maxPixels > 0L && (width / sample).toLong() * (height / sample) > maxPixels)
        ) {
            sample *= 2
        }
        val options = BitmapFactory.Options().apply {
            inSampleSize = sample
            inMutable = mutable
        }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
    }.getOrNull()
}
