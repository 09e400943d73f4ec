package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.Channel;

/**
 * Both kinds run the same call, so kind has no effect on behaviour. The field named nowSeconds
 * holds the double ratio, and changed holds the changed flags.
 */
public final class ChannelRatioLambda implements Function2 {
    public final int kind;
    public final Channel channel;
    public final double nowSeconds;
    public final int changed;

    public ChannelRatioLambda(Channel channel, double d, int i, int i2) {
        this.kind = i2;
        this.channel = channel;
        this.nowSeconds = d;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                ((Number) obj2).intValue();
                // Bit 1 forces recomposition of channelLiveMeta with the captured channel and
                // ratio.
                ChannelsNeonKt.channelLiveMeta(this.channel, this.nowSeconds, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                ((Number) obj2).intValue();
                ChannelsNeonKt.channelLiveMeta(this.channel, this.nowSeconds, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
