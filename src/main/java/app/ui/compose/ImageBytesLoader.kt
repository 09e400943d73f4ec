/*
 * Reads all bytes behind the URI on the caller's dispatcher and, only if that succeeds, passes
 * them to updateAvatar on the main thread; failures are silently dropped.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel

suspend fun ImageBytesLoader(
    context: Context,
    uri: Uri,
    viewModel: GarrotecViewModel
) {
    val bytes = runCatching {
        context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
    }.getOrNull()
    withContext(Dispatchers.Main) {
        if (bytes != null) viewModel.updateAvatar(bytes)
    }
}
