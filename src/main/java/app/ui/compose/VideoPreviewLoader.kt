/*
 * Suspend loader that turns a video payload string into a VideoPreview holding a still frame and a
 * duration, or null. The payload is either a "FILE:" path to an existing file or base64 data.
 * Base64 data is first written to a temporary file in the cache directory. A
 * MediaMetadataRetriever reads metadata and a frame from that file and is released in every case,
 * and any temporary file is then deleted.
 */
package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import android.util.Base64
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.CoroutineScope

class VideoPreviewLoader(
    val context: Context,
    val payload: MutableState<String>
) : suspend (CoroutineScope) -> VideoPreview? {
    override suspend fun invoke(scope: CoroutineScope): VideoPreview? {
        val videoPayload = payload.value
        // Blank payloads and "STREAM:" payloads get no preview.
        if (videoPayload.isBlank() || videoPayload.startsWith("STREAM:")) return null
        // Only a temp file written from base64 data is deleted afterwards
        var tempFile: File? = null
        return try {
            val videoFile = when {
                // A path that is missing or is not a regular file returns null. The outer finally
                // still runs, with tempFile still null.
                videoPayload.startsWith("FILE:") -> File(videoPayload.removePrefix("FILE:"))
                    .takeIf { it.isFile } ?: return null
                else -> {
                    val file = File.createTempFile("garrotec_video_preview_", ".mp4", context.cacheDir)
                    tempFile = file
                    // substringAfter falls back to the whole payload, so both "x;base64,DATA" and
                    // a bare DATA decode the same bytes. Invalid base64 throws, and the result is
                    // null.
                    file.writeBytes(Base64.decode(videoPayload.substringAfter("base64,", videoPayload), Base64.DEFAULT))
                    file
                }
            }
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(videoFile.absolutePath)
                // Metadata key 9 is parsed as a Long. Missing, unparsable, zero or negative values
                // become null.
                val durationMs = retriever.extractMetadata(9)?.toLongOrNull()
                    ?.takeIf { it > 0L }
                // A failed frame grab gives a null frame, but the preview is still returned with
                // the duration.
                val frame = runCatching {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        VideoFrameUtils.extractFrame(retriever)
                    } else {
                        retriever
                            .getFrameAtTime(0L, 2)
                            ?.let { bitmap ->
                                val scale = minOf(
                                    480f / bitmap.width,
                                    320f / bitmap.height,
                                    1f
                                )
                                if (scale >= 1f) {
                                    bitmap
                                } else {
                                    Bitmap.createScaledBitmap(
                                        bitmap,
                                        (bitmap.width * scale).toInt().coerceAtLeast(1),
                                        (bitmap.height * scale).toInt().coerceAtLeast(1),
                                        true
                                    ).also { scaled ->
                                        if (scaled !== bitmap) bitmap.recycle()
                                    }
                                }
                            }
                    }
                }.getOrNull()
                VideoPreview(frame, durationMs)
            } finally {
                // The retriever is released in this inner finally, so it is finished with the file
                // before the outer finally deletes it.
                retriever.release()
            }
        } catch (ignored: Exception) {
            // Any exception from decoding, writing or reading the file results in null.
            null
        } finally {
            tempFile?.delete()
        }
    }
}
