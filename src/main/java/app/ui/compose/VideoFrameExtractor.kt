/*
 * Grabs a single frame near the start of the video and returns null if any step throws; the
 * retriever is released in every case.
 */
package app.ui.compose

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.VideoFrameExtractor(
    videoUri: State<String>
): Bitmap? {
    return runCatching {
        val retriever = MediaMetadataRetriever()
        try {
            val emojiGroups = MessageContent.emojiGroups
            // Strips an optional FILE: prefix; without it, substringAfter returns the whole
            // string.
            val path = videoUri.value.substringAfter("FILE:")
            retriever.setDataSource(path)
            retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        } finally {
            retriever.release()
        }
    }.getOrNull()
}
