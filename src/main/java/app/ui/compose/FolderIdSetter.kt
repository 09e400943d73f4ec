package app.ui.compose

import androidx.compose.runtime.MutableState

/**
 * A setter of the chats screen's folder strip (ChatsScreen, GarrotecChatsLegacy.kt:414): puts the
 * id it is given into [state] (kind 11 the selected folder, null for all; 12 the folder being edited).
 */
class FolderIdSetter(private val kind: Int, private val state: MutableState<String?>) : (String?) -> Unit {
    override fun invoke(id: String?) {
        state.value = id
    }
}
