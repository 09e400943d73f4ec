/*
 * Restarts the channel section tabs. It keeps the item list, selected filter, palette, scale,
 * click handler and call flags, and replays them into ChannelSectionsUi.ChannelSectionTabs with
 * the composer it receives. The constructor stores the list reference itself, so the tabs see that
 * same list object on every restart.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.channelpost.ChannelFilter;
import app.ui.compose.AppTheme.ChannelPalette;

// Re-invokes the composable with the captured arguments on recomposition.
public final class ChannelSectionTabsUpdate implements Function2 {
    public final List<ChannelFilter> items;
    public final ChannelFilter selected;
    public final ChannelPalette palette;
    public final double scale;
    public final Function1<? super ChannelFilter, Unit> onItemClick;
    /**
     * Flags from the first call, reused on every restart after the lowest bit is set and
     * updateChangedFlags adjusts them.
     */
    public final int flags;

    public ChannelSectionTabsUpdate(List<ChannelFilter> items, ChannelFilter channelFilter, ChannelPalette channelPalette, double scale, Function1<? super ChannelFilter, Unit> onItemClick, int flags) {
        this.items = items;
        this.selected = channelFilter;
        this.palette = channelPalette;
        this.scale = scale;
        this.onItemClick = onItemClick;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();


        // The unboxed changed value above is discarded; only the captured flags reach the tabs.
        ChannelSectionsUi.ChannelSectionTabs(this.items, this.selected, this.palette, this.scale, this.onItemClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
        return Unit.INSTANCE;
    }
}
