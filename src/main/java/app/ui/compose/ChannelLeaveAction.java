package app.ui.compose;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import ui.chat.ActionInvoker;
import su.garrotec.viewmodel.Channel;
import su.garrotec.viewmodel.GarrotecViewModel;

/**
 * Kind 0 deletes the channel directly; kind 1 leaves it after a two-tap confirmation held in
 * confirmState.
 */
public final class ChannelLeaveAction implements Function0 {
    public final int kind;
    public final GarrotecViewModel viewModel;
    public final Channel channel;
    public final Function0 onFinished;
    public final MutableState confirmState;

    public ChannelLeaveAction(GarrotecViewModel garrotecViewModel, Channel channel, Function0 function0, MutableState mutableState) {
        this.kind = 0;
        this.viewModel = garrotecViewModel;
        this.channel = channel;
        this.onFinished = function0;
        this.confirmState = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                String channelId = this.channel.getChannelId();
                MutableState mutableState = this.confirmState;
                Function0 function0 = this.onFinished;
                // The callback receives both the finish action and the confirm state, so it can
                // reset that state after the delete.
                ActionCallback2 actionCallback2 = new ActionCallback2(6, function0, mutableState);
                this.viewModel.deleteChannel(channelId, (Function1) actionCallback2);
                return Unit.INSTANCE;
            default:
                MutableState mutableState2 = this.confirmState;
                // First tap only asks for confirmation, the second one leaves
                if (!((Boolean) mutableState2.getValue()).booleanValue()) {
                    // Returns without leaving; only a later tap, seen while the state is still
                    // true, reaches leaveChannel.
                    mutableState2.setValue(Boolean.TRUE);
                    return Unit.INSTANCE;
                }
                String channelId2 = this.channel.getChannelId();
                Function0 function02 = this.onFinished;
                ActionInvoker actionInvoker = new ActionInvoker(8, function02);
                this.viewModel.leaveChannel(channelId2, actionInvoker);
                return Unit.INSTANCE;
        }
    }

    public ChannelLeaveAction(GarrotecViewModel garrotecViewModel, Channel channel, MutableState mutableState, Function0 function0) {
        this.kind = 1;
        this.viewModel = garrotecViewModel;
        this.channel = channel;
        this.confirmState = mutableState;
        this.onFinished = function0;
    }
}
