package app.ui.compose

import androidx.compose.runtime.Composer
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.GarrotecViewModel

/** Entry points of the channel cover screens for the Java restart lambdas (ChannelActionContent). */
object ChannelCoverScreens {
    /**
     * The cover dialog of [channel] in [composer]'s restart group: preview, pick a photo, remove
     * the cover; [onDone] closes it. Its restart lambda is ChannelActionContent 0.
     */
    @JvmStatic
    fun channelCoverDialogContent(
        viewModel: GarrotecViewModel,
        channel: Channel,
        palette: AppTheme.ChannelPalette,
        onDone: () -> Unit,
        composer: Composer,
        changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1003592471)
        restart.emit { ChannelCoverDialog(viewModel, channel, palette, onDone) }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(ChannelActionContent(viewModel, channel, palette, onDone, changed, 0) as (Composer, Int) -> Unit)
    }
}
