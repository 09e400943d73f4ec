package app.ui.compose

import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Asks the view model to load bots for the chat's group id.
 */
class ChannelBotsLoader(
    private val viewModel: GarrotecViewModel,
    private val chat: ChannelGroupChat
) {
    fun load() {
        viewModel.loadChannelGroupBots(chat.groupId)
    }
}
