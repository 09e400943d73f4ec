/*
 * Click handler for a music message. If the player is playing the owner's track it stops it, then
 * dismisses the message in ChatPinStore for the current chat and increments counter. Both branches
 * of mode run the same steps.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import ui.chat.ChatPinStore

class MessageClickAction(
    private val mode: Int,
    private val owner: MusicMessage,
    private val callback: ChatPinStore,
    private val viewModel: GarrotecViewModel,
    private val message: Message,
    private val counter: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                // Only the owner's own track is stopped; other playback keeps going.
                if (MusicPlayer.playbackState.value.musicId == owner.id) {
                    MusicPlayer.stop()
                }
                val chatId = viewModel.currentChatId

                // A null current chat id is passed as an empty string.
                callback.dismiss(
                    chatId = chatId ?: "",
                    messageId = message.id,
                    )

                counter.value++
            }
            else -> {
                if (MusicPlayer.playbackState.value.musicId == owner.id) {
                    MusicPlayer.stop()
                }
                val chatId = viewModel.currentChatId

                callback.dismiss(
                    chatId = chatId ?: "",
                    messageId = message.id,
                    )

                counter.value++
            }
        }
    }
}
