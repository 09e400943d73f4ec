/*
 * Clears bitmapState, then loads a thumbnail for the URI on the IO dispatcher. A null URI leaves
 * the state null.
 */
package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.LoadBitmapCoroutine2(
    context: Context,
    uri: Uri?,
    bitmapState: MutableState<Bitmap?>
) {
    bitmapState.value = null

    if (uri != null) {
        val dispatcher = Dispatchers.IO
        // withContext resumes on the caller's dispatcher before the result is assigned.
        val finalBitmap = withContext(dispatcher) { ThumbnailLoader(context, uri) }

        bitmapState.value = finalBitmap
    }
}
