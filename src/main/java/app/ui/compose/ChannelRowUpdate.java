/*
 * Restarts a channel list row. It holds every argument of one ChannelScreensKt.ChannelListRow call
 * and, when invoked with a composer, calls that row again with the same values. All fields are
 * final, so each restart draws the row with the values captured when the instance was made.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.Channel;
import su.garrotec.viewmodel.GarrotecViewModel;

// Re-invokes the composable with the captured arguments on recomposition.
public final class ChannelRowUpdate implements Function2 {
    public final GarrotecViewModel viewModel;
    public final Channel channel;
    public final boolean selected;
    public final Function0<Unit> onClick;
    public final Function0<Unit> onLongClick;
    public final double scale;
    /**
     * Changed mask from the original call; on each restart it is replayed with its lowest bit set
     * and passed through updateChangedFlags.
     */
    public final int flags;

    public ChannelRowUpdate(GarrotecViewModel garrotecViewModel, Channel channel, boolean selected, Function0<Unit> onClick, Function0<Unit> onLongClick, double scale, int flags) {
        this.viewModel = garrotecViewModel;
        this.channel = channel;
        this.selected = selected;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.scale = scale;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();


        // The cast above throws if changedArg is not an Integer. Its value plays no part, because
        // the flags come only from the captured mask.
        ChannelScreensKt.ChannelListRow(this.viewModel, this.channel, this.selected, this.onClick, this.onLongClick, this.scale, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
        return Unit.INSTANCE;
    }
}
