/*
 * Turns picked image URIs into byte arrays off the main thread and hands them to the message
 * dialog's media handler as photo queue items, or shows a toast when none could be read. Each URI
 * is converted independently, so one failed image only drops that image.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel

suspend fun PhotoGalleryLoader(
    viewModel: GarrotecViewModel,
    uris: List<Uri>,
    context: Context,
    photoState: MutableState<*>,
    pendingAttachment: MutableState<*>,
    selectedTabIdx: MutableIntState,
    scope: CoroutineScope,
    messageText: MutableState<*>,
    selectedFolderId: MutableState<*>,
    preloadMediaItem: MutableState<*>,
    preloadBubbleH: MutableState<*>,
    isTabVisible: MutableState<*>,
    tabIsVisible: MutableState<*>,
    photoItems: LazyListState
) {
    val result = withContext(Dispatchers.IO) {
        uris.mapNotNull { uri ->
            runCatching {
                // On API 28 and later the image is decoded, shrunk and re-encoded as JPEG at
                // quality 82; older versions send the file's original bytes unchanged.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    val source = android.graphics.ImageDecoder.createSource(context.contentResolver, uri)
                    val bitmap = android.graphics.ImageDecoder.decodeBitmap(source) { decoder, info, _ ->
                        val longest = maxOf(info.size.width, info.size.height).coerceAtLeast(1)
                        // Scales so the longest side is at most 1280 px: a 4000×3000 image gets
                        // scale 0.32 and a 1280×960 target, while images already within 1280 keep
                        // their size.
                        val scale = if (longest > 1280) 1280f / longest.toFloat() else 1f
                        if (scale < 1f) decoder.setTargetSize((info.size.width * scale).toInt().coerceAtLeast(1), (info.size.height * scale).toInt().coerceAtLeast(1))
                        decoder.allocator = android.graphics.ImageDecoder.ALLOCATOR_SOFTWARE
                        decoder.memorySizePolicy = android.graphics.ImageDecoder.MEMORY_POLICY_LOW_RAM
                    }
                    val outputStream = java.io.ByteArrayOutputStream()
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 82, outputStream)
                    // Recycled right after compressing, since only the encoded bytes are kept.
                    bitmap.recycle()
                    outputStream.toByteArray()
                } else {
                    context.contentResolver.openInputStream(uri).use { it?.readBytes() }
                }
            }.getOrNull()
        }
    }
    // Runs back on the caller's context after withContext returns.
    if (result.isNotEmpty()) {
        MessageDialogs.handlePickedMedia(photoState, pendingAttachment, selectedTabIdx, viewModel, context, scope, messageText, selectedFolderId, preloadMediaItem, preloadBubbleH, isTabVisible, tabIsVisible, photoItems, result.map { MediaQueueItem("photo", photoBytes = it) })
    } else {
        viewModel.setToast("Снимки недоступны")
    }
}
