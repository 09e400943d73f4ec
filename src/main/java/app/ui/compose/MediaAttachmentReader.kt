package app.ui.compose

import android.content.Context
import app.camera2.RecentMedia

class MediaAttachmentReader(
    private val uris: List<RecentMedia>,
    private val appContext: Context
) {
    // Videos are passed by URI; photos are read into memory, unreadable ones are skipped
    fun read(): List<MediaQueueItem> = uris.mapNotNull { uri ->
        if (uri.isVideo) MediaQueueItem("video", null, uri.uri) else runCatching {
            // A null stream or any thrown error yields null, which mapNotNull drops, so the result
            // can be shorter than the input.
            appContext.contentResolver.openInputStream(uri.uri)?.use { input ->
                MediaQueueItem("photo", input.readBytes())
            }
        }.getOrNull()
    }
}
