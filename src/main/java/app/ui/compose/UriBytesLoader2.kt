/*
 * Reads every byte behind the URI, turning a missing stream or a read failure into null. It then
 * passes those bytes to AvatarUploadCoroutine on the main thread.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel

suspend fun UriBytesLoader2(context: Context, uri: Uri, viewModel: GarrotecViewModel) {
    val bytes = runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
    withContext(Dispatchers.Main) {
        AvatarUploadCoroutine(bytes, context, viewModel)(this)
    }
}
