/*
 * Clears the bitmap state, then builds a Bitmap from non-null bytes on Dispatchers.Default through
 * BufferedBytesLambda and stores it; null input leaves the state null.
 */
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.BitmapDecoder(bytes: ByteArray?, bitmapState: MutableState<Bitmap?>) {
    bitmapState.value = null
    if (bytes != null) {
        bitmapState.value = withContext(
            Dispatchers.Default,
            { BufferedBytesLambda(bytes).invoke(this) }
        ) as Bitmap?
    }
}
