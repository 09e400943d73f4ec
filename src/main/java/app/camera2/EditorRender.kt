package app.camera2

import android.graphics.Bitmap
import app.util.ImageProcessor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Longer side of the editor's preview; the saved photo is made from the original bytes instead. */
private const val PREVIEW_MAX_PX = 1280

/**
 * The editor's preview: [settings] applied to [source], scaled down to [PREVIEW_MAX_PX] first,
 * off the main thread.
 */
suspend fun renderPreview(source: Bitmap, settings: EditorSettings): Bitmap = withContext(Dispatchers.Default) {
    val longer = maxOf(source.width, source.height)
    val base = if (longer <= PREVIEW_MAX_PX) source else {
        val scale = PREVIEW_MAX_PX.toFloat() / longer
        Bitmap.createScaledBitmap(source, (source.width * scale).toInt().coerceAtLeast(1), (source.height * scale).toInt().coerceAtLeast(1), true)
    }
    ImageProcessor.applyImageSettings(base, settings)
}

/**
 * The edited photo as JPEG bytes, made from the original [bytes] (bitmapCompressJob). Bytes that
 * cannot be decoded are returned unchanged.
 */
suspend fun renderEdited(bytes: ByteArray, settings: EditorSettings): ByteArray =
    withContext(Dispatchers.IO) { bitmapCompressJob(bytes, settings) } ?: bytes
