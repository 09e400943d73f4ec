package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

/** The image behind [uri], decoded as is; null when it can't be opened or isn't an image. */
fun decodeBitmap(context: Context, uri: Uri): Bitmap? =
    context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }

/**
 * Up to [count] frames of the video behind [uri], taken at even steps from its start and shrunk to
 * fit within [size] pixels, paired with the video's duration in ms (null when the file gives none).
 * A frame that can't be read is left out of the list.
 */
fun decodeFrames(context: Context, uri: Uri, count: Int, size: Int): Pair<List<ImageBitmap>, Long?> {
    val retriever = MediaMetadataRetriever()
    try {
        retriever.setDataSource(context, uri)
        val durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
        val frames = ArrayList<ImageBitmap>()
        for (i in 0 until count) {
            // Frame i is taken at i/count of the duration; without a duration only the first frame is read.
            val timeUs = if (durationMs != null && durationMs > 0) durationMs * 1000 * i / count else 0L
            val frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC) ?: continue
            frames.add(scaleBitmap(frame, size).asImageBitmap())
            if (durationMs == null || durationMs <= 0) break
        }
        return frames to durationMs
    } finally {
        runCatching { retriever.release() }
    }
}
