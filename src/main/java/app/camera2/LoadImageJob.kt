/*
 * Runs bitmapCompressJob on the IO dispatcher, clears the loading flag, then reports either the
 * JPEG bytes or a failure back on the caller's context.
 */
package app.camera2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadImageJob(onSuccess: (ByteArray) -> Unit, onFailure: () -> Unit, bytes: ByteArray, transform: EditorSettings, loadingState: MutableState<Boolean>) {
    // Decodes and re-encodes the image off the main thread.
    val compressed = withContext(Dispatchers.IO) {
        bitmapCompressJob(bytes, transform)
    }
    // The flag is cleared before either callback runs, so both callbacks see loading as false.
    loadingState.value = false
    if (compressed != null) {
        onSuccess(compressed)
    } else {
        onFailure()
    }
}
