/*
 * Sends a trust request from composition for the channel's id.
 */
package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.GarrotecViewModel

/** Requests trust for the given channel's id. */
@Composable
fun EnsureChannelTrust(viewModel: GarrotecViewModel, channel: Channel) {
    // Keyed on the Channel value, so recompositions with an equal channel skip the request.
    LaunchedEffect(channel) {
        viewModel.ensureTrust(channelIds = listOf(channel.channelId))
    }
}
