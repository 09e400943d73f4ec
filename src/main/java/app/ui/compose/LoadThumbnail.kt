/*
 * Decodes a thumbnail off the main thread and stores it in image, only when the path is non-empty
 * and no bitmap is held yet.
 */
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadThumbnail(path: String, loader: Function1<*, *>, image: MutableState<Bitmap?>) {
    if (path.isNotEmpty()) {
        // A bitmap that is already held is kept, so repeated calls don't decode again.
        if (image.value == null) {
            val bitmap = withContext(Dispatchers.IO) {
                decodeThumbnail(path, 480, loader)
            }
            image.value = bitmap
        }
    }
}
