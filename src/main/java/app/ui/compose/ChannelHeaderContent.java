/*
 * Adapts a stored set of channel header arguments to the two-argument composable call shape. Each
 * invocation renders ChannelScreensKt.channelHeaderCard again with the channel, view model,
 * palette, state values and three callbacks captured at construction.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.Channel;
import su.garrotec.viewmodel.GarrotecViewModel;

import app.ui.compose.AppTheme.ChannelPalette;

public final class ChannelHeaderContent implements Function2 {
    public final Channel $channel;
    public final GarrotecViewModel $viewModel;
    public final ChannelPalette $style;
    public final boolean $isActive;
    public final String $title;
    public final int $unreadCount;
    public final Function0 $onClick;
    public final Function0 $onLongClick;
    public final Function0 $onDismiss;
    public final int $$changed;

    /**
     * Arguments are stored as given; the callbacks arrive as onMenu, onCopy and onDetails and are
     * kept as $onClick, $onLongClick and $onDismiss, which is the order channelHeaderCard receives
     * them.
     */
    public ChannelHeaderContent(Channel channel, GarrotecViewModel viewModel, ChannelPalette style, boolean isActive, String title, int unreadCount, Function0 onMenu, Function0 onCopy, Function0 onDetails, int changed) {
        this.$channel = channel;
        this.$viewModel = viewModel;
        this.$style = style;
        this.$isActive = isActive;
        this.$title = title;
        this.$unreadCount = unreadCount;
        this.$onClick = onMenu;
        this.$onLongClick = onCopy;
        this.$onDismiss = onDetails;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The incoming integer is only cast and otherwise ignored; the flags come from the stored
        // $$changed with its lowest bit set, e.g. 4 becomes 5, and then pass through
        // updateChangedFlags.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        ChannelScreensKt.channelHeaderCard(this.$channel, this.$viewModel, this.$style, this.$isActive, this.$title, this.$unreadCount, this.$onClick, this.$onLongClick, this.$onDismiss, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
