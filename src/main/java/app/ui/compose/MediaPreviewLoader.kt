/*
 * Fills two Compose states for a video preview, the thumbnail first and then the duration, each
 * read on the IO dispatcher from the same string state.
 */
package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaPreviewLoader(
    private val cached: Boolean,
    private val bitmapState: MutableState<Bitmap?>,
    private val appContext: Context,
    private val bitmapResult: MutableState<String?>,
    private val timestampState: MutableState<Long?>
) {
    /**
     * Loads the preview bitmap and the duration off the main thread, each only once.
     */
    suspend fun load() {
        // When cached is true, neither state is touched. A state that already holds a value is not
        // loaded again, so repeated calls do no work.
        if (!cached) {
            if (bitmapState.value == null) {
                bitmapState.value = withContext(Dispatchers.IO) {
                    decodeVideoThumbnail(appContext, bitmapResult)
                }
            }
        }
        if (!cached) {
            if (timestampState.value == null) {
                timestampState.value = withContext(Dispatchers.IO) {
                    loadVideoDuration(appContext, bitmapResult)
                }
            }
        }
        return
    }
}
