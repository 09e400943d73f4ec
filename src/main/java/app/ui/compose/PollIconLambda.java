/*
 * Draws the default poll icon tinted with the captured channel palette's icon colour. It passes no
 * content description and no modifier of its own. The group is skipped when the low two bits of
 * the changed flags equal 2 and the composer is skipping. Trace events are emitted only while
 * tracing is on.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.PollKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui.compose.AppTheme.ChannelPalette;

/* compiled from: ChannelRoomDialog.kt */
public final class PollIconLambda implements Function2 {
    public final ChannelPalette $colors;

    public PollIconLambda(ChannelPalette channelPalette) {
        this.$colors = channelPalette;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object $composer, Object $changed) {
        Composer it = (Composer) $composer;
        int changed = ((Number) $changed).intValue();
        if ((changed & 3) != 2 || !it.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(290578314, changed, -1, "su.garrotec.ui.screens.RoomComposer.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChannelRoomDialog.kt:1043)");
            }
            // The colour is read from the palette on every redraw that is not skipped, not once at
            // construction.
            ComposeJvmCalls.Icon_ww6aTOc(PollKt.getPoll(Icons.INSTANCE.getDefault()), null, null, this.$colors.iconColor(), it, 48, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            it.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
