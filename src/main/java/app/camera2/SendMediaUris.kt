package app.camera2

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Sends the media picked in the gallery (ActionCallback4 kind 5): each video's uri goes to
 * [onVideo], each photo's bytes (read on the IO dispatcher) to [onPhoto], in the picked order;
 * then [onDone] closes the picker. Unreadable items are skipped.
 */
class SendMediaUris(
    private val uris: List<*>,
    private val context: Context,
    private val onPhoto: Function1<*, *>,
    private val onVideo: Function1<*, *>,
    private val onDone: () -> Any?,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        for (uri in uris.filterIsInstance<Uri>()) {
            val mime = context.contentResolver.getType(uri).orEmpty()
            if (mime.startsWith("video")) {
                (onVideo as (Uri) -> Any?)(uri)
            } else {
                val bytes = withContext(Dispatchers.IO) {
                    runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
                }
                if (bytes != null) (onPhoto as (ByteArray) -> Any?)(bytes)
            }
        }
        onDone()
    }
}
