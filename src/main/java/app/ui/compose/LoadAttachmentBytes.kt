/*
 * Reads every byte behind a content Uri, then passes them to the channel cover uploader on the
 * main thread.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel

suspend fun CoroutineScope.LoadAttachmentBytes(
    context: Context,
    uri: Uri,
    viewModel: GarrotecViewModel
) {
    // Null if the stream can't be opened or a read throws; the uploader still runs, with null.
    val bytes = runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
    withContext(Dispatchers.Main) {
        ChannelCoverUploader(bytes, viewModel)(this)
    }
}
