/*
 * Reads the image behind a URI on the IO dispatcher, then gives non-empty bytes to the view model
 * as the group chat's avatar, or reports an error instead.
 */
package app.ui.compose

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.ChannelGroupChat
import ui.lios.UriBytesReader

class ChannelAvatarLoader(
    private val viewModel: su.garrotec.viewmodel.GarrotecViewModel,
    private val chat: ChannelGroupChat,
    private val context: android.content.Context,
    private val uri: android.net.Uri,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Image bytes are read off the main thread
        val bytes = withContext(Dispatchers.IO) { UriBytesReader(context, uri).read() }
        // Null and zero-length reads both count as failure, so an empty file never becomes an
        // avatar.
        if (bytes != null && bytes.isNotEmpty()) {
            viewModel.setChannelRoomAvatar(chat, bytes)
        } else {
            viewModel.setError("Не удалось открыть картинку")
        }
    }
}
