/*
 * Reads a video's duration from the file path inside a URI string and formats it with
 * formatDuration.
 */
package app.ui.compose

import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.runtime.State

// Yields an empty string when the file can't be read.
suspend fun readVideoDuration(uriState: State<String>): String {
    return runCatching {
        val retriever = MediaMetadataRetriever()
        try {
            // Only the URI's path component is passed, so the string must point at a local file.
            retriever.setDataSource(Uri.parse(uriState.value).path)
            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // Missing metadata makes !! throw, and runCatching turns that into the empty string.
            formatDuration(duration!!.toLong())
        } finally {
            retriever.release()
        }
    }.getOrDefault("")
}
