package app.ui.compose

import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Asks the view model to load bots for the chat's group id; as an effect it loads them when the
 * room bots dialog opens.
 */
class ChannelBotsLoader(
    private val viewModel: GarrotecViewModel,
    private val chat: ChannelGroupChat
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = load()

    fun load() {
        viewModel.loadChannelGroupBots(chat.groupId)
    }
}
