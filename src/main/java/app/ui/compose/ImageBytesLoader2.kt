/*
 * Reads an image's bytes through the content resolver, then runs ImageUploadJob on the main
 * dispatcher with those bytes and the view-model and UI states it updates.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Reads the bytes behind [uri] (null when reading fails) and hands them to [ImageUploadJob] on the main thread.
 */
class ImageBytesLoader2(
    val context: Context,
    val uri: Uri,
    val viewModel: GarrotecViewModel,
    val imageBytesState: MutableState<ByteArray?>,
    val isLoadingState: MutableState<Boolean>,
    val onError: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A failure to open or read becomes null, and so does a provider that returns no stream,
        // so the job always gets null on failure.
        val bytes = runCatching {
            context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
        }.getOrNull()

        withContext(
            Dispatchers.Main,
            ImageUploadJob(bytes, viewModel, imageBytesState, isLoadingState, onError)
        )
    }
}
