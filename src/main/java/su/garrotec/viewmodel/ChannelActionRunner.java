package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;

// Runs the channel callback selected by kind.
public final class ChannelActionRunner implements Function0 {
    public final Channel channel;
    public final int kind;
    public final GarrotecViewModel model;

    public ChannelActionRunner(GarrotecViewModel model, Channel channel, int kind) {
        this.kind = kind;
        this.model = model;
        this.channel = channel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Only kind 0 shows the channel; every other value, including negative ones, goes to
        // handleChannel.
        switch (this.kind) {
            case 0:
                return GarrotecViewModel$openChannel$2.showChannel(this.model, this.channel);
            default:
                return GarrotecViewModel.handleChannel(this.model, this.channel);
        }
    }
}
