package app.ui.compose

import androidx.compose.runtime.MutableState

/**
 * A setter of the chats screen's folder strip (ChatsScreen, GarrotecChatsLegacy.kt:414): puts the
 * id it is given into [state] (kind 11 the chat whose manage menu is open, 12 the chat being edited).
 */
class ChannelChatsCallbacksB(private val kind: Int, private val state: MutableState<String?>) : (String?) -> Unit {
    override fun invoke(id: String?) {
        state.value = id
    }
}
