package app.ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Shows what [state] stands for (sets it true): the channel header's menu (kind 4) or the channel's
 * description sheet (kind 5).
 */
class ShowStateAction(private val kind: Int, private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        state.value = true
    }
}

/**
 * Copies the channel's invite link to the clipboard and says so (kind 2, as ChannelActionRunner's
 * kind 2 does); a channel without an invite code copies nothing.
 */
class ChannelClipboardAction(
    private val channel: Channel,
    private val clipboard: ClipboardManager,
    private val viewModel: GarrotecViewModel,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        if (channel.inviteCode.isBlank()) return
        clipboard.setText(AnnotatedString("chatapp://channel/" + channel.inviteCode))
        viewModel.setToast("Ссылка канала скопирована")
    }
}
