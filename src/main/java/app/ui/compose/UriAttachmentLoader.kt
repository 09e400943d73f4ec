/*
 * Reads all content behind uri in the caller's coroutine context, then on the main thread hands
 * the bytes and MIME type to attachmentSaver with the view model and both states.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel

class UriAttachmentLoader(
    private val context: Context,
    private val uri: Uri,
    private val viewModel: GarrotecViewModel,
    private val previewState: MutableState<ByteArray?>,
    private val loadingState: MutableState<Boolean>
) {
    suspend fun load() {
        try {
            var mimeType = context.getContentResolver().getType(uri)
            // A type the resolver cannot determine becomes an empty string rather than null.
            if (mimeType == null) {
                mimeType = ""
            }
            val inputStream = context.getContentResolver().openInputStream(uri)
            // If no stream can be opened, the method returns without calling attachmentSaver.
            if (inputStream == null) {
                return
            }
            val bytes = inputStream.use { it.readBytes() }
            withContext(Dispatchers.Main) {
                attachmentSaver(mimeType, bytes, viewModel, previewState, loadingState)
            }
        } catch (e: Exception) {
            // Attachments that cannot be read are silently skipped.
        }
    }
}
