/*
 * Draws one channel header item in a lazy list by building its callbacks and passing them, with
 * the channel data, to the shared header card. The menu and details callbacks change visibility
 * states that the caller owns, and each is remembered once. The clipboard callback is rebuilt
 * whenever the channel, clipboard manager or view model instance changes. The details callback
 * exists only for a non-blank description.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.platform.ClipboardManager

import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.compose.AppTheme.ChannelPalette

class ChannelScreenItem(
    val channel: Channel,
    val viewModel: GarrotecViewModel,
    val colors: ChannelPalette,
    val enabled: Boolean,
    val clipboardManager: ClipboardManager,
    val description: String,
    val menuVisible: MutableState<Boolean>,
    val detailsVisible: MutableState<Boolean>
) : Function3<LazyItemScope, Composer, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // When the changed bits masked with 0x11 equal 16 and the composer is skipping, the whole
        // item is reused as is.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-534521192, changed, -1, "su.garrotec.ui.screens.ChannelScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:1287)")
            }
            val role = channel.role
            // The post count is read from the view model's current post list on every pass that is
            // not skipped.
            val postCount = viewModel.currentChannelPosts.size
            composer.startReplaceGroup(-127864507)
            var value = composer.rememberedValue()
            // This callback is created only on the first pass. Later passes reuse the same
            // instance, because no input is compared here.
            if (value === Composer.Empty) {
                value = ShowStateAction(4, menuVisible)
                composer.updateRememberedValue(value)
            }
            val onMenu = value as () -> Unit
            composer.endReplaceGroup()
            composer.startReplaceGroup(-127862145)
            // The non-short-circuiting or runs all three checks on every pass, so each instance is
            // recorded even after an earlier one has already changed.
            val zChanged = composer.changedInstance(channel) or composer.changedInstance(clipboardManager) or composer.changedInstance(viewModel)
            var value2 = composer.rememberedValue()
            if (zChanged || value2 === Composer.Empty) {
                value2 = ChannelClipboardAction(channel, clipboardManager, viewModel, 2)
                composer.updateRememberedValue(value2)
            }
            val copyFull = value2 as () -> Unit
            composer.endReplaceGroup()
            // This outer group wraps both branches, so the inner remembered group exists only
            // while the description has non-whitespace text. A blank description such as "  "
            // gives a null callback.
            composer.startReplaceGroup(-127852278)
            val onDetails: (() -> Unit)?
            if (description.isNotBlank()) {
                composer.startReplaceGroup(-127850560)
                var value3 = composer.rememberedValue()
                if (value3 === Composer.Empty) {
                    value3 = ShowStateAction(5, detailsVisible)
                    composer.updateRememberedValue(value3)
                }
                onDetails = value3 as () -> Unit
                composer.endReplaceGroup()
            } else {
                onDetails = null
            }
            composer.endReplaceGroup()
            // The card receives the role and post count read above, together with the three
            // callbacks, one of which may be null.
            ChannelScreens.channelHeaderCard(channel, viewModel, colors, enabled, role, postCount, onMenu, copyFull, onDetails, composer, 1572864)
            // The trace end is paired with the start above and runs only while tracing is on.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
