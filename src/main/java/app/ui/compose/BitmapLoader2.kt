/*
 * Loads one image into Compose state: clears the old bitmap and flags, fetches and decodes the
 * bytes on Dispatchers.IO, then sets imageVisible on success or imageFailed when loadBytes or the
 * decode yields null.
 */
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import app.media2.MediaPlaybackUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BitmapLoader2(
    source: String,
    loadBytes: (String) -> ByteArray?,
    bitmap: MutableState<Bitmap?>,
    isLoading: MutableState<Boolean>,
    imageVisible: MutableState<Boolean>,
    imageFailed: MutableState<Boolean>
) {
    bitmap.value = null
    isLoading.value = source.isNotEmpty()
    val isEmptySource = source.isEmpty()
    imageVisible.value = isEmptySource
    imageFailed.value = false
    // An empty source stops here as visible, not loading and not failed, with nothing fetched.
    if (source.isEmpty()) {
        return
    }
    val loadedBitmap = withContext(Dispatchers.IO) {
        loadBytes(source)?.let { MediaPlaybackUtil.decodeSampled(1600, false, it) }
    }
    bitmap.value = loadedBitmap
    isLoading.value = false
    val hasBitmapValue = bitmap.value != null
    imageVisible.value = hasBitmapValue
    imageFailed.value = bitmap.value == null
}
