package app.ui.compose

import androidx.compose.runtime.MutableState

/**
 * The folder strip's «+» (ChatsScreen, GarrotecChatsLegacy.kt:414): sets [state] so that the
 * create-folder dialog opens. [kind] 14 is the only one used.
 */
class ChannelChatRegistry(private val kind: Int, private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        state.value = true
    }
}
