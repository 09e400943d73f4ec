package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.Channel;

/**
 * Both kinds run the same call, so kind has no effect on behaviour. The field named viewModel
 * holds the double ratio, and state holds the changed flags.
 */
public final class ChannelRatioLambda implements Function2 {
    public final int kind;
    public final Channel channel;
    public final double viewModel;
    public final int state;

    public ChannelRatioLambda(Channel channel, double d, int i, int i2) {
        this.kind = i2;
        this.channel = channel;
        this.viewModel = d;
        this.state = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                ((Number) obj2).intValue();
                // Bit 1 forces recomposition of channelLiveMeta with the captured channel and
                // ratio.
                ChannelsNeonKt.channelLiveMeta(this.channel, this.viewModel, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.state | 1));
                return Unit.INSTANCE;
            default:
                ((Number) obj2).intValue();
                ChannelsNeonKt.channelLiveMeta(this.channel, this.viewModel, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.state | 1));
                return Unit.INSTANCE;
        }
    }
}
