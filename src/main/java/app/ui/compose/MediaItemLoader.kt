/*
 * Turns URIs into queue items based on their MIME type. Video types keep only the URI, while
 * everything else is read fully into memory as photo bytes.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope

class MediaItemLoader(
    private val uris: List<Uri>,
    private val context: Context,
) {
    suspend fun CoroutineScope.load(): List<MediaQueueItem> =
        uris.mapNotNull { uri ->
            val mime = context.contentResolver.getType(uri).orEmpty()
            when {
                mime.startsWith("video") -> MediaQueueItem("video", null, uri)
                else -> runCatching {
                    val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                    bytes?.let { MediaQueueItem("photo", it) }
                }.getOrNull()
            }
        }
}
