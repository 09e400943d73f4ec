/*
 * Defers a channel-post publish until invoked. The view model, target channel, JSON payload,
 * result callback and flag are captured at construction and forwarded unchanged to
 * channelPostPublished. Kind 0 publishes at once, while every other kind first sets the channel
 * upload progress to 0f and then publishes.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class ChannelPublishAction implements Function0 {
    public final int kind;
    public final GarrotecViewModel viewModel;
    public final Channel channel;
    public final JSONObject payload;
    public final Function1 callback;
    public final boolean flag;

    public ChannelPublishAction(GarrotecViewModel garrotecViewModel, boolean flag, Channel channel, JSONObject jSONObject, Function1 onResult, int kind) {
        this.kind = kind;
        this.viewModel = garrotecViewModel;
        this.flag = flag;
        this.channel = channel;
        this.payload = jSONObject;
        this.callback = onResult;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.viewModel.channelPostPublished(this.flag, this.channel, this.payload, this.callback); return kotlin.Unit.INSTANCE;
            case 1:
                // Progress is set to 0f before channelPostPublished runs, so whatever that call
                // reports starts from a zeroed progress value; kind 1 and all other values behave
                // the same.
                this.viewModel.setChannelUploadProgress(0f); this.viewModel.channelPostPublished(this.flag, this.channel, this.payload, this.callback); return kotlin.Unit.INSTANCE;
            default:
                this.viewModel.setChannelUploadProgress(0f); this.viewModel.channelPostPublished(this.flag, this.channel, this.payload, this.callback); return kotlin.Unit.INSTANCE;
        }
    }
}
