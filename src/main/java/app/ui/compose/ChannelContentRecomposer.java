/*
 * Captures every argument of a channel profile dialog call so the composition can rerun it: the
 * runtime invokes this object with a Composer and an Integer it ignores, and it replays
 * ChannelScreensKt.ChannelProfileDialog with the stored values and refreshed change flags. All
 * fields are final, so each instance replays one fixed set of arguments.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.Channel;
import su.garrotec.viewmodel.GarrotecViewModel;
import app.ui.compose.AppTheme.ChannelPalette;

public final class ChannelContentRecomposer implements Function2 {
    public final ChannelPalette $palette;
    public final Channel $channel;
    public final GarrotecViewModel $viewModel;
    public final List $messages;
    public final List $members;
    public final boolean $isLoading;
    public final Function0 $onBack;
    public final Function1 $onSelect;
    public final Function0 $onRefresh;
    public final int $$changed;

    /**
     * Parameters arrive in the order ChannelProfileDialog takes them, with the palette fourth, not
     * in field order. The boolean named canEdit lands in $isLoading and onConfirm lands in
     * $onRefresh, so keep both orders aligned when adding arguments.
     */
    public ChannelContentRecomposer(Channel channel, GarrotecViewModel garrotecViewModel, List list, ChannelPalette channelPalette, List list2, boolean canEdit, Function0 onBack, Function1 onSelect, Function0 onConfirm, int i) {
        this.$channel = channel;
        this.$viewModel = garrotecViewModel;
        this.$messages = list;
        this.$palette = channelPalette;
        this.$members = list2;
        this.$isLoading = canEdit;
        this.$onBack = onBack;
        this.$onSelect = onSelect;
        this.$onRefresh = onConfirm;
        this.$$changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Bit 0 is ORed into the stored flags, and updateChangedFlags then adjusts them before
        // they are handed to the replayed call.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        ChannelScreensKt.ChannelProfileDialog(this.$channel, this.$viewModel, this.$messages, this.$palette, this.$members, this.$isLoading, this.$onBack, this.$onSelect, this.$onRefresh, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
