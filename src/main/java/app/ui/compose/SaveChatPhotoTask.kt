/*
 * Copies a message's photo bytes from the view model into the given content URI. It returns true
 * only when bytes loaded, a stream opened and the write finished without throwing.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

class SaveChatPhotoTask(
    private val viewModel: GarrotecViewModel,
    private val message: Message,
    private val context: Context,
    private val uri: Uri,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope): Boolean {
        return runCatching {
            val bytes = viewModel.loadChatPhotoBytes(message) ?: return false
            // A null stream returns false, use closes the stream after writing, and any exception
            // becomes false through runCatching.
            context.contentResolver.openOutputStream(uri)?.use {
                it.write(bytes)
            } ?: return false
        }.isSuccess
    }
}
