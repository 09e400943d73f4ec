/*
 * Restart block for the room header. When the composer re-runs this scope, it calls roomHeader
 * again with the same captured view model, chat, palette and five callbacks. It also passes the
 * captured change flags, adjusted for the restart.
 */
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
    public final ChannelPalette palette;
    public final Function0 onBack;
    public final Function0 onOpenMenu;
    public final Function0 onOpenInfo;
    public final Function0 onPickAvatar;
    public final Function0 onConfirmLeave;
    /**
     * Change flags from the first roomHeader call; every restart reuses them instead of
     * recomputing them.
     */
    public final int changedBits;

    /**
     * roomHeader gets them in constructor order.
     */
    public ChatScreenLambda2(GarrotecViewModel model, ChannelGroupChat chat, ChannelPalette palette, Function0 onBack, Function0 onOpenMenu, Function0 onOpenInfo, Function0 onPickAvatar, Function0 onConfirmLeave, int changedBits) {
        this.model = model;
        this.chat = chat;
        this.palette = palette;
        this.onBack = onBack;
        this.onOpenMenu = onOpenMenu;
        this.onOpenInfo = onOpenInfo;
        this.onPickAvatar = onPickAvatar;
        this.onConfirmLeave = onConfirmLeave;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The second argument is unboxed but not used; the header takes its flags from changedBits
        // instead.
        Composer composer = (Composer) p1;
        ((Integer) p2).intValue();
        // Setting the lowest bit asks the runtime to run the header body rather than skip it;
        // updateChangedFlags then adapts the other bits for a restarted call.
        int newBits = this.changedBits | 1;
        ChannelRoomDialog.roomHeader(this.model, this.chat, this.palette, this.onBack, this.onOpenMenu, this.onOpenInfo, this.onPickAvatar, this.onConfirmLeave, composer, RecomposeScopeImplKt.updateChangedFlags(newBits));
        return Unit.INSTANCE;
    }
}
