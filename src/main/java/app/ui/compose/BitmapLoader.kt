/*
 * Fetches a bitmap for fileId through BitmapCache.getOrLoad on the IO dispatcher and stores it in
 * bitmapState, skipping the fetch when a bitmap is already there.
 */
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BitmapLoader(
    val fileId: String,
    val loader: (String) -> Bitmap?,
    val bitmapState: MutableState<Bitmap?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (bitmapState.value == null) {
            bitmapState.value = withContext(Dispatchers.IO) { BitmapCache.getOrLoad(fileId, 160, loader) }
        }
    }
}
