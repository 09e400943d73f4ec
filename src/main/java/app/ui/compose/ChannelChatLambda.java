/*
 * Re-runs ChannelRoomDialog.roomAvatar with the view model, group chat, palette, size and action
 * captured at construction, as a Function2 that takes a Composer and an Integer. The call's flags
 * come from the captured fields, not from the Integer passed in.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.ui.compose.AppTheme.ChannelPalette;
import su.garrotec.viewmodel.ChannelGroupChat;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class ChannelChatLambda implements Function2 {
    public final ChannelPalette palette;
    public final GarrotecViewModel viewModel;
    public final ChannelGroupChat groupChat;
    public final float size;
    public final int changedFlags;
    public final Function0 action;
    public final int defaultFlags;

    /**
     * The constructor takes its arguments in a different order from the field declarations, and
     * invoke passes them in roomAvatar's order, so any reordering has to keep all three in step.
     */
    public ChannelChatLambda(GarrotecViewModel channelViewModel, ChannelGroupChat channelGroup, ChannelPalette channelPalette, float size, Function0 action, int changedFlags, int defaultFlags) {
        this.viewModel = channelViewModel;
        this.groupChat = channelGroup;
        this.palette = channelPalette;
        this.size = size;
        this.action = action;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        // Both arguments are cast. The Composer is used. The Integer is only checked, which throws
        // on null or a non-Integer, and is then ignored.
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).getClass();
        // OR-ing 1 sets the low bit of the captured flags before updateChangedFlags normalises
        // them, so the replayed call counts as forced. defaultFlags is passed on as it was
        // captured.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        ChannelRoomDialog.roomAvatar(
                this.viewModel,
                this.groupChat,
                this.palette,
                this.size,
                this.action,
                composer,
                updateChangedFlags,
                this.defaultFlags);
        return Unit.INSTANCE;
    }
}
