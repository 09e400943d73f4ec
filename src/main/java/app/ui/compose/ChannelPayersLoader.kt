/*
 * Asks the view model to load invoice payers for one channel, passing "channel" as the kind
 * together with its channelId.
 */
package app.ui.compose

import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.GarrotecViewModel

class ChannelPayersLoader(
    private val viewModel: GarrotecViewModel,
    private val channel: Channel
) {
    fun load() {
        viewModel.loadInvoicePayers("channel", channel.channelId)
    }
}
