package ui.chat

import androidx.compose.runtime.MutableState
import app.ui.compose.MusicMessage
import app.ui.compose.MusicPlayer
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

/**
 * The music mini player's actions on the chat message it plays (ChatMessageContent), kept in the
 * chat's music pins ([pins]): its favourite mark and its dismissal.
 */
class MessageActionCallbacks(private val pins: ChatPinStore) {
    /** Marks [message] as a favourite of the open chat, or unmarks it; [selected] gets the message. */
    fun toggleFavorite(viewModel: GarrotecViewModel, message: Message, selected: MutableState<Message?>) {
        ChatFavorites.toggleFavorite(viewModel.getApplication(), viewModel.currentChatId ?: "", message.id)
        selected.value = message
    }

    /** Dismisses the player of [message]: [track] stops if it is the one playing, and [selected] is cleared. */
    fun dismissPlayer(track: MusicMessage?, viewModel: GarrotecViewModel, message: Message, selected: MutableState<Message?>) {
        if (track != null && MusicPlayer.playbackState.value.musicId == track.id) MusicPlayer.stop()
        pins.dismiss(viewModel.currentChatId ?: "", message.id)
        selected.value = null
    }
}
