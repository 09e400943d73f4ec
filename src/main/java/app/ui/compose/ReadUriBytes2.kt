/*
 * Reads all bytes behind a content URI, then switches to the main thread to update the loading,
 * running and error states.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel

private suspend fun readUriBytes(
    context: Context,
    uri: Uri,
    viewModel: GarrotecViewModel,
    loadingState: MutableState<Boolean>,
    isRunningState: MutableState<Boolean>,
    errorState: MutableState<String?>,
) {
    // A missing stream or a read failure both yield null.
    val bytes = runCatching {
        context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
    }.getOrNull()
    withContext(Dispatchers.Main) {
        loadingState.value = false
        // Running becomes true only when the bytes were read; the error is cleared either way.
        isRunningState.value = bytes != null
        errorState.value = null
    }
}
