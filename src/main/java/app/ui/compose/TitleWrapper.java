/*
 * Restart lambda for ChannelRoomDialog.roomTitle that keeps the title, channel palette and changed
 * mask and replays the call on invoke. switching_field selects emptyPlaceholder for 0 and dialogs
 * for every other value. Both helpers make the same call, so the variant only changes which helper
 * runs.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.ui.compose.AppTheme.ChannelPalette;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TitleWrapper implements Function2<Composer, Integer, Unit> {
    public final int switching_field;

    public final ChannelPalette palette;

    public final int changed;

    public final String title;

    private final void dialogs(Composer composer, int i) {
        // changed is the saved changed mask, not a title value.
        ChannelRoomDialog.roomTitle(this.title, this.palette, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
    }

    /**
     * Bit 0 is set on the saved mask, so a mask of 2 is passed as 3.
     */
    private final void emptyPlaceholder(Composer composer, int i) {
        ChannelRoomDialog.roomTitle(this.title, this.palette, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
    }

    @Override
    public Unit invoke(Composer composer, Integer num) {
        switch (this.switching_field) {
            case 0:
                emptyPlaceholder(composer, num.intValue());
                return Unit.INSTANCE;
            default:
                dialogs(composer, num.intValue());
                return Unit.INSTANCE;
        }
    }

    /**
     * str becomes title and i the changed mask. variant only selects a helper.
     */
    public TitleWrapper(String str, ChannelPalette channelPalette, int i, int variant) {
        this.switching_field = variant;
        this.title = str;
        this.palette = channelPalette;
        this.changed = i;
    }
}
