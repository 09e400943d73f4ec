/*
 * Encodes a bitmap as a Base64 PNG string with no line breaks, first shrinking it so neither side
 * exceeds 256 px while keeping the aspect ratio, and returns null if any step throws.
 */
package app.ui.compose

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream
import kotlin.math.min

// Downscales to fit within 256 px before encoding as PNG.
suspend fun BitmapToBase64(bitmap: Bitmap): String? =
    try {
        val bos = ByteArrayOutputStream()
        var out = bitmap
        val max = 256
        if (out.width > max || out.height > max) {
            // The smaller ratio wins so both sides fit: 1024x512 gives min(0.25, 0.5) = 0.25, so
            // the output is 256x128.
            val scale = min(max.toFloat() / out.width, max.toFloat() / out.height)
            out =
                Bitmap.createScaledBitmap(
                    out,
                    (out.width * scale).toInt(),
                    (out.height * scale).toInt(),
                    true,
                )
        }
        out.compress(Bitmap.CompressFormat.PNG, 90, bos)
        Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)
    } catch (_: Exception) {
        null
    }
