package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The last item of the channel room header's dropdown (RoomHeader, ChannelRoomDialog.kt:468): closes
 * the menu and opens a closed discussion or closes an open one ([ChannelCloseLabel] names it,
 * [RoomLockIcon] draws it). [kind] 2 is the only one used.
 */
class ChannelMenuAction(
    private val viewModel: GarrotecViewModel,
    private val chat: ChannelGroupChat,
    private val expanded: MutableState<*>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (expanded as MutableState<Boolean>).value = false
        viewModel.setChannelGroupClosed(chat, !chat.closed)
    }
}
