package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.ChannelGroupChat;
import su.garrotec.viewmodel.GarrotecViewModel;
import app.ui.compose.AppTheme.ChannelPalette;

public final class ChatScreenLambda2 implements Function2 {
    public final GarrotecViewModel model;
    public final ChannelGroupChat chat;
    public final ChannelPalette attachment;
    public final Function0 onBack;
    public final Function0 onSend;
    public final Function0 onRetry;
    public final Function0 onOpenProfile;
    public final Function0 onLongPress;
    public final int changedBits;

    /**
     * Constructor names differ from field names: onOpenDetails goes to onSend, onPickAttachment to
     * onRetry, onScrollToTop to onOpenProfile and onScrollToBottom to onLongPress. roomHeader gets
     * them in constructor order.
     */
    public ChatScreenLambda2(GarrotecViewModel model, ChannelGroupChat chat, ChannelPalette attachment, Function0 onBack, Function0 onOpenDetails, Function0 onPickAttachment, Function0 onScrollToTop, Function0 onScrollToBottom, int changedBits) {
        this.model = model;
        this.chat = chat;
        this.attachment = attachment;
        this.onBack = onBack;
        this.onSend = onOpenDetails;
        this.onRetry = onPickAttachment;
        this.onOpenProfile = onScrollToTop;
        this.onLongPress = onScrollToBottom;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        ((Integer) p2).intValue();
        // Setting bit 0 forces roomHeader to recompose on restart rather than skip; the flags are
        // remapped by updateChangedFlags.
        int newBits = this.changedBits | 1;
        ChannelRoomDialog.roomHeader(this.model, this.chat, this.attachment, this.onBack, this.onSend, this.onRetry, this.onOpenProfile, this.onLongPress, composer, RecomposeScopeImplKt.updateChangedFlags(newBits));
        return Unit.INSTANCE;
    }
}
