/*
 * Handles a subscriber joining a channel. When the count is known, it updates the subscriber count
 * on the matching channel in the channel list and in the current selection. It then shows a join
 * toast and reloads the members if that channel is open.
 */
package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class GarrotecViewModelHandleChannelSubscriberEventClosure(
    private val subscribersCount: Int,
    private val viewModel: GarrotecViewModel,
    private val subscriberName: String,
    private val channelTitle: String,
    private val channelId: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A negative count means the new subscriber count is unknown
        if (subscribersCount >= 0) {
            viewModel.channels       = viewModel.channels.map       { if (it.channelId == channelId) it.copy(subsCount = subscribersCount) else it }
            // currentChannel is a separate copy from the list entry, so it has to be patched too
            // or it would keep showing the old count.
            viewModel.currentChannel = viewModel.currentChannel?.let { if (it.channelId == channelId) it.copy(subsCount = subscribersCount) else it }
        }
        viewModel.setToast("$subscriberName вступил в канал «$channelTitle»")
        // Refresh members if user is viewing this channel
        if (viewModel.currentChannel?.channelId == channelId) viewModel.loadChannelMembers(channelId)
    }
}
