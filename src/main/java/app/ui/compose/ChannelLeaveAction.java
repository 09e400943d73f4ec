/*
 * Click action for a channel that either deletes it or leaves it through the view model, depending
 * on which constructor built it. Deleting happens on the first invoke, with an ActionCallback2
 * wrapping the finish callback and the dialog state as the result handler. Leaving takes two
 * invokes: the first only sets the confirm state to true. Nothing here sets that state back to
 * false.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import ui.chat.ActionInvoker;
import su.garrotec.viewmodel.Channel;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class ChannelLeaveAction implements Function0 {
    public final int kind;
    public final GarrotecViewModel viewModel;
    public final Channel channel;
    public final Function0 onFinished;
    public final MutableState confirmState;

    /**
     * Delete variant, kind 0. The dialog state is handed to the delete callback, not read here.
     */
    public ChannelLeaveAction(GarrotecViewModel garrotecViewModel, Channel channel, Function0 onDeleted, MutableState dialogOpenState) {
        this.kind = 0;
        this.viewModel = garrotecViewModel;
        this.channel = channel;
        this.onFinished = onDeleted;
        this.confirmState = dialogOpenState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                String channelId = this.channel.getChannelId();
                MutableState dialogOpenState = this.confirmState;
                Function0 onDeleted = this.onFinished;
                ActionCallback2 actionCallback2 = new ActionCallback2(6, onDeleted, dialogOpenState);
                // The callback is cast to Function1, so ActionCallback2 has to implement it; the
                // delete result goes to that callback, not back to this action.
                this.viewModel.deleteChannel(channelId, (Function1) actionCallback2);
                return Unit.INSTANCE;
            default:
                MutableState confirming = this.confirmState;
                // First tap only asks for confirmation, the second one leaves
                if (!((Boolean) confirming.getValue()).booleanValue()) {
                    confirming.setValue(Boolean.TRUE);
                    return Unit.INSTANCE;
                }
                String channelId2 = this.channel.getChannelId();
                Function0 onLeft = this.onFinished;
                ActionInvoker actionInvoker = new ActionInvoker(8, onLeft);
                this.viewModel.leaveChannel(channelId2, actionInvoker);
                return Unit.INSTANCE;
        }
    }

    /**
     * Leave variant, kind 1. The state and callback arrive in the opposite order from the delete
     * constructor.
     */
    public ChannelLeaveAction(GarrotecViewModel garrotecViewModel, Channel channel, MutableState confirming, Function0 onLeft) {
        this.kind = 1;
        this.viewModel = garrotecViewModel;
        this.channel = channel;
        this.confirmState = confirming;
        this.onFinished = onLeft;
    }
}
