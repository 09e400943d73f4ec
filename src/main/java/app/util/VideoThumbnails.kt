/*
 * Samples up to four frames at fixed fractions of the video and keeps the brightest one, judged by
 * average luminance. It stops early once a frame is bright enough, then shrinks the result to 720
 * px. Any exception turns into null, and the retriever is released in finally on every path.
 */
package app.util

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import java.io.File
import kotlin.math.max
import ui.chat.TimedFrame

/** Превью видео: самый светлый из нескольких кадров (не больше 720 px по длинной стороне) и длительность. */
object VideoThumbnails {
    fun extractThumbnail(file: File): TimedFrame? = runCatching {
        val md = MediaMetadataRetriever()
        try {
            md.setDataSource(file.absolutePath)
            val durationMs = md.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLongOrNull()
            // A missing duration becomes 1 ms, so all four candidates collapse to 0 and one frame
            // is tried. For 10000 ms the candidates are 1000, 2500, 5000 and 7500.
            val totalMs = (durationMs ?: 0L).coerceAtLeast(1L)
            val candidates = listOf(totalMs / 10, totalMs / 4, totalMs / 2, 3 * totalMs / 4)
                .map { it.coerceAtMost(totalMs - 1).coerceAtLeast(0L) }
                .distinct()
            var best: android.graphics.Bitmap? = null
            var bestLuma = -1f
            for (atMs in candidates) {
                // getFrameAtTime takes microseconds, hence the multiplication by 1000.
                // CLOSEST_SYNC returns the key frame nearest that time.
                val frame = md.getFrameAtTime(
                    atMs * 1000,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                ) ?: continue
                val luma = avgLuminance(frame)
                // Each losing bitmap is recycled at once, so at most the current best and one new
                // frame are held.
                if (luma > bestLuma) {
                    best?.recycle()
                    best = frame
                    bestLuma = luma
                } else {
                    frame.recycle()
                }
                // A frame with average luma above 0.35 ends the search without decoding the later
                // candidates.
                if (bestLuma > 0.35f) break
            }
            // If no frame decoded, this returns null from extractThumbnail itself, because
            // runCatching is inline. The finally block still runs.
            val bitmap = best ?: return null
            val maxSide = 720f
            // A 1920×1080 frame gives a scale of 0.375 and becomes 720×405. Frames already within
            // 720 px are kept as they are.
            val scale = maxSide / max(bitmap.width, bitmap.height).coerceAtLeast(1)
            val out = if (scale < 1f) {
                val w = (bitmap.width * scale).toInt().coerceAtLeast(1)
                val h = (bitmap.height * scale).toInt().coerceAtLeast(1)
                val scaled = android.graphics.Bitmap.createScaledBitmap(bitmap, w, h, true)
                // createScaledBitmap can return the source itself, so the original is recycled
                // only when a new bitmap came back.
                if (scaled != bitmap) bitmap.recycle()
                scaled
            } else bitmap
            // durationMs stays null when the metadata lacks a duration, even though 1 ms was used
            // for sampling.
            TimedFrame(out, durationMs)
        } finally {
            md.release()
        }
    }.getOrNull()

    /** Средняя яркость (0..1) по сетке 16×16 точек кадра. */
    private fun avgLuminance(bitmap: android.graphics.Bitmap): Float {
        var sum = 0f
        var count = 0
        for (gy in 0 until 16) {
            for (gx in 0 until 16) {
                // The 16 sample points run evenly from 0 to width−1 and from 0 to height−1, so
                // both edges are included.
                val x = (gx * (bitmap.width - 1)) / 15
                val y = (gy * (bitmap.height - 1)) / 15
                val px = bitmap.getPixel(x, y)
                val r = px shr 16 and 0xFF
                val g = px shr 8 and 0xFF
                val b = px and 0xFF
                // Uses the Rec. 601 luma weights on 0 to 255 channels, scaled to 0..1. Alpha is
                // ignored.
                sum += (b * 0.114f + (g * 0.587f + r * 0.299f)) / 255f
                count++
            }
        }
        return if (count == 0) 0f else sum / count
    }
}
