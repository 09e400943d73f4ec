/*
 * Decodes a Base64 video into a temporary MP4 in the cache directory and returns that file, its
 * duration in milliseconds and up to six timed preview frames. On failure it releases the
 * retriever, deletes the file and returns null; on success the file stays on disk.
 */
package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.Base64
import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.CoroutineScope
import java.io.File

class VideoFrameExtractionTask(
    private val context: Context,
    private val base64Video: String,
    private val fallbackDurationState: MutableLongState
) : suspend (CoroutineScope) -> Triple<File, Long, List<Pair<Long, Bitmap>>>? {
    override suspend fun invoke(scope: CoroutineScope): Triple<File, Long, List<Pair<Long, Bitmap>>>? {

        // Held outside the block so the failure cleanup reaches whatever was created before the
        // error.
        var tempFile: File? = null
        var openRetriever: MediaMetadataRetriever? = null
        return kotlin.runCatching {
            val videoFile = File.createTempFile(
                "vmsg_editor_",
                ".mp4",
                context.cacheDir
            ).also { tempFile = it }
            videoFile.writeBytes(Base64.decode(base64Video, Base64.DEFAULT))
            val retriever = MediaMetadataRetriever().also { openRetriever = it }
            retriever.setDataSource(videoFile.absolutePath)
            // A missing or unparsable duration falls back to the state value; a parsed one below
            // one second is raised to 1000 ms.
            val durationMs = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLongOrNull()
                ?.coerceAtLeast(1_000L)
                ?: fallbackDurationState.longValue

            val items = mutableListOf<Pair<Long, Bitmap>>()

            // Six evenly spaced frames; the last one is taken just before the end
            repeat(6) { index ->

                val positionMs = if (index == 5) {
                    durationMs - 1L
                } else {
                    (durationMs * index) / 5L
                }

                // Takes microseconds; the nearest sync frame is returned, not the exact one.
                val bitmap = retriever.getFrameAtTime(
                    positionMs * 1_000L,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                )

                // Frames that come back null are dropped, so the list can hold fewer than six.
                bitmap?.let {
                    items += positionMs to it
                }
            }
            retriever.release()
            Triple(videoFile, durationMs, items)

        }.onFailure {
            runCatching { openRetriever?.release() }
            tempFile?.delete()
        }.getOrNull()
    }
}
