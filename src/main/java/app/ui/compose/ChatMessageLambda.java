package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.ui.compose.AppTheme.ChannelPalette;
import su.garrotec.viewmodel.ChannelRoomMessage;

/**
 * Restart lambda for roomComposer that carries all sixteen captured arguments.
 */
public final class ChatMessageLambda implements Function2 {
    public final Function0 onAttachVideo;
    public final ChannelRoomMessage message;
    public final Function1 onSelect;
    public final FocusRequester focusRequester;
    public final boolean isEnabled;
    public final Function0 onCopy;
    public final Function0 onReply;
    public final String text;
    public final int changedFlags;
    public final boolean isOwn;
    public final Function0 onForward;
    public final ChannelPalette viewModel;
    public final Function0 onAttachPhoto;
    public final Function0 onPin;
    public final boolean isSelected;
    public final int changedFlags1;

    public ChatMessageLambda(ChannelPalette channelPalette, String text, ChannelRoomMessage channelRoomMessage, boolean isOwn, boolean isSelected, boolean isEnabled, FocusRequester focusRequester, Function0 onCopy, Function1 onSelect, Function0 onReply, Function0 onForward, Function0 onAttachPhoto, Function0 onAttachVideo, Function0 onPin, int changedFlags, int changedFlags1) {
        viewModel = channelPalette;
        this.text = text;
        message = channelRoomMessage;
        this.isOwn = isOwn;
        this.isSelected = isSelected;
        this.isEnabled = isEnabled;
        this.focusRequester = focusRequester;
        this.onCopy = onCopy;
        this.onSelect = onSelect;
        this.onReply = onReply;
        this.onForward = onForward;
        this.onAttachPhoto = onAttachPhoto;
        this.onAttachVideo = onAttachVideo;
        this.onPin = onPin;
        this.changedFlags = changedFlags;
        this.changedFlags1 = changedFlags1;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).intValue();
        // The first flag word gets the force-recompose bit; the second is only normalised by
        // updateChangedFlags.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        int i = RecomposeScopeImplKt.updateChangedFlags(changedFlags1);
        // Parameter order must follow roomComposer; the many Function0 callbacks could be swapped
        // without a compile error.
        ChannelRoomDialog.roomComposer(
                viewModel,
                text,
                message,
                isOwn,
                isSelected,
                isEnabled,
                focusRequester,
                onCopy,
                onSelect,
                onReply,
                onForward,
                onAttachPhoto,
                onAttachVideo,
                onPin,
                composer,
                updateChangedFlags,
                i);
        return Unit.INSTANCE;
    }
}
