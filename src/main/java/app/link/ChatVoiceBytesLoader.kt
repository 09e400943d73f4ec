/*
 * Holds one chat message; load suspends to fetch its voice bytes, possibly null.
 */
package app.link

import su.garrotec.viewmodel.Message

class ChatVoiceBytesLoader(
    private val viewModel: MessageForwarder,
    private val message: Message,
) {
    suspend fun load(): ByteArray? = viewModel.viewModel.loadChatVoiceBytes(message)
}
