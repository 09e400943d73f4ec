/*
 * Holds one chat message; load suspends to fetch its photo bytes, possibly null.
 */
package app.link

import su.garrotec.viewmodel.Message

class ChatPhotoBytesLoader(
    private val viewModel: MessageForwarder,
    private val message: Message,
) {
    suspend fun load(): ByteArray? = viewModel.viewModel.loadChatPhotoBytes(message)
}
