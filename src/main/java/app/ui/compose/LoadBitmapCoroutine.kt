/*
 * Fills imageBitmap from the optional loader. If the loader is absent or returns null, it falls
 * back to loadFileBitmap on the IO dispatcher, keeping file reads off the caller's thread.
 */
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.Message

private suspend fun loadBitmap(
    loader: (suspend (Message) -> Bitmap?)?,
    message: Message,
    loadFileBitmap: (Message) -> Bitmap?,
    imageBitmap: MutableState<Bitmap?>,
    animated: MutableState<Boolean>,
) {
    imageBitmap.value =
        loader?.invoke(message)
            ?: withContext(Dispatchers.IO) {
                loadFileBitmap(message)
            }
    // Set even when both sources yield null, so the animation runs either way.
    animated.value = true
}
