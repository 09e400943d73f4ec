/*
 * Decodes image bytes, applies the editor settings and re-encodes the result as JPEG at quality
 * 92, returning null when decoding yields no bitmap.
 */
package app.camera2

import android.graphics.Bitmap
import app.media2.MediaPlaybackUtil
import app.util.ImageProcessor
import java.io.ByteArrayOutputStream

fun bitmapCompressJob(bytes: ByteArray, transform: EditorSettings): ByteArray? {
    val decoded = MediaPlaybackUtil.decodeWithDefaults(bytes, 2560, 4)
    if (decoded != null) {
        val transformed = ImageProcessor.applyImageSettings(decoded, transform)
        // use closes the stream after its bytes are copied out.
        return ByteArrayOutputStream().use { stream ->
            transformed.compress(Bitmap.CompressFormat.JPEG, 92, stream)
            stream.toByteArray()
        }
    }
    return null
}
