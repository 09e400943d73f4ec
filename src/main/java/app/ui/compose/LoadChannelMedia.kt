/*
 * Reads recent media off the main thread and appends the results to the caller's queue. It also
 * records the last item's photo bytes, picks a media type label and sets the exo flag. If nothing
 * is read, it returns early and no state changes.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadChannelMedia(
    counter: List<app.camera2.RecentMedia>,
    ctx: Context,
    items: MutableState<List<MediaQueueItem>>,
    pastItem: MutableState<ByteArray?>,
    mediaType: MutableState<String>,
    exo: MutableState<Boolean>
    ) {
    val mediaItems = withContext(Dispatchers.IO) {
        MediaAttachmentReader(counter, ctx).read()
    }
    if (mediaItems.isEmpty()) return

    items.value = items.value + mediaItems
    // This can still be null if the last item has no photo bytes.
    pastItem.value = mediaItems.lastOrNull()?.photoBytes
    mediaType.value = when {
        // For example, three items give "media_stack" and a single item gives "photo".
        mediaItems.size > 1 -> "media_stack"
        else -> "photo"
    }
    exo.value = true
}
