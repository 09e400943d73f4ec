/*
 * Restarts one of two reply confirmation composables with the same five captured arguments. Kind 0
 * calls ReplyConfirmHost and any other kind calls MessageDialogs.safeReplyConfirmDialog. Both
 * branches ignore the incoming mask and pass the stored changedFlags, with bit 0 set, through
 * updateChangedFlags.
 */
package ui.chat;

import app.ui.compose.MessageDialogs;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.Message;

public final class MessageActionLambda implements Function2 {
    public final Message message;
    public final boolean showPreview;
    public final String label;
    public final Function0 onDismiss;
    public final Function0 onConfirm;
    public final int changedFlags;
    public final int kind;

    /**
     * peerName is stored as label and onConfirmReply as onConfirm. invoke passes message,
     * showPreview, label, onDismiss and onConfirm to either callee in this order, so changing one
     * callee's parameter order means changing both call sites.
     */
    public MessageActionLambda(Message message, boolean showPreview, String peerName, Function0 onDismiss, Function0 onConfirmReply, int changedFlags, int kind) {
        this.kind = kind;
        this.message = message;
        this.showPreview = showPreview;
        this.label = peerName;
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirmReply;
        this.changedFlags = changedFlags;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                Composer composer2 = (Composer) composer;
                ((Integer) changed).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                ReplyMotionKt.ReplyConfirmHost(this.message, this.showPreview, this.label, this.onDismiss, this.onConfirm, composer2, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) composer;
                ((Integer) changed).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                MessageDialogs.safeReplyConfirmDialog(this.message, this.showPreview, this.label, this.onDismiss, this.onConfirm, composer3, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
