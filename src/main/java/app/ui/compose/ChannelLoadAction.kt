/*
 * A no-argument callback that asks the view model to load either a channel's members or its posts.
 */
package app.ui.compose

import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.GarrotecViewModel

class ChannelLoadAction(val viewModel: GarrotecViewModel, val channel: Channel, val kind: Int) :
    () -> Unit {
    override fun invoke() {
        // Kind 0 loads members; any other value loads posts.
        if (kind == 0) {
            viewModel.loadChannelMembers(channel.channelId)
        } else {
            viewModel.loadChannelPosts(channel.channelId)
        }
    }
}
