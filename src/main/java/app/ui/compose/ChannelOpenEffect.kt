/*
 * Resets channel screen state on a channel change: it clears the menu and closes the group chat,
 * then loads posts and avatars for a non-null channel.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.GarrotecViewModel

internal suspend fun channelOpenEffect(
    viewModel: GarrotecViewModel,
    openChannel: Channel?,
    menuState: MutableState<Int?>
) {
    menuState.value = null
    viewModel.closeChannelGroupChat()
    openChannel?.let { channel ->
        viewModel.loadChannelPosts(channel.channelId)
        viewModel.loadChannelAvatars(channel.channelId)
        // Members load only for owner or admin roles, in any letter case, or when the owner key
        // matches the viewer's.
        if (channel.role.equals("owner", ignoreCase = true) || channel.role.equals("admin", ignoreCase = true) || channel.ownerPk == viewModel.publicKey) {
            viewModel.loadChannelMembers(channel.channelId)
        }
    }
}
