/*
 * Restart lambda for ChannelRoomDialog.roomText that keeps a label, a value, a channel palette and
 * the changed mask. switching_field picks chatSearchQuery for 0 and channelRoomThread for every
 * other value. Both helpers make the same call with bit 0 of the mask set, so each variant draws
 * the same.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.ui.compose.AppTheme.ChannelPalette;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TitledWrapper implements Function2<Composer, Integer, Unit> {
    public final int switching_field;

    public final ChannelPalette palette;

    public final String label;

    public final String value;

    public final int changed;

    private final void channelRoomThread(Composer composer, int i) {
        ChannelRoomDialog.roomText(this.label, this.value, this.palette, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
    }

    /**
     * A mask saved as 6 is passed in as 7.
     */
    private final void chatSearchQuery(Composer composer, int i) {
        ChannelRoomDialog.roomText(this.label, this.value, this.palette, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
    }

    @Override
    public Unit invoke(Composer composer, Integer num) {
        switch (this.switching_field) {
            case 0:
                chatSearchQuery(composer, num.intValue());
                return Unit.INSTANCE;
            default:
                channelRoomThread(composer, num.intValue());
                return Unit.INSTANCE;
        }
    }

    /**
     * label and value reach roomText in that order. Swapping the two String arguments at a call
     * site would still compile.
     */
    public TitledWrapper(String label, String value, ChannelPalette channelPalette, int i, int variant) {
        this.switching_field = variant;
        this.label = label;
        this.value = value;
        this.palette = channelPalette;
        this.changed = i;
    }
}
