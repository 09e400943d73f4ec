package app.ui.compose

import androidx.compose.runtime.Composable
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.GarrotecViewModel

/** Entry points of the channel cover screens for the Java restart lambdas (ChannelActionContent). */
object ChannelCoverScreens {
    /** The cover dialog of [channel]: preview, pick a photo, remove the cover; [onDone] closes it. */
    @JvmStatic
    @Composable
    fun channelCoverDialogContent(
        viewModel: GarrotecViewModel,
        channel: Channel,
        palette: AppTheme.ChannelPalette,
        onDone: () -> Unit,
    ) = ChannelCoverDialog(viewModel, channel, palette, onDone)
}
