/*
 * Replays ChannelRoomDialog.roomComposer, the room's message input, with every value captured at
 * construction. These are the palette, the text, the selected message, the send and focus flags,
 * the focus requester, and the callbacks for focus, text changes, cancelling a selection, sending,
 * attaching a photo or video, and inviting. invoke ignores the incoming Integer and rebuilds both
 * flag words from the captured ones before making the call.
 */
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

public final class ChatMessageLambda implements Function2 {
    public final Function0 onAttachVideo;
    public final ChannelRoomMessage selectedMessage;
    public final Function1 onTextChanged;
    public final FocusRequester focusRequester;
    public final boolean showInput;
    public final Function0 onFocusToggle;
    public final Function0 onCancelSelection;
    public final String text;
    public final int changedFlags;
    public final boolean canSend;
    public final Function0 onSend;
    public final ChannelPalette colors;
    public final Function0 onAttachPhoto;
    public final Function0 onInvite;
    public final boolean focused;
    public final int changedFlags1;

    /**
     * Each argument is stored once. The argument order matches roomComposer's parameter order
     * rather than the field order, and the palette is stored in colors.
     */
    public ChatMessageLambda(ChannelPalette channelPalette, String text, ChannelRoomMessage channelRoomMessage, boolean canSend, boolean focused, boolean showInput, FocusRequester focusRequester, Function0 onFocusToggle, Function1 onTextChanged, Function0 onCancelSelection, Function0 onSend, Function0 onAttachPhoto, Function0 onAttachVideo, Function0 onInvite, int changedFlags, int changedFlags1) {
        colors = channelPalette;
        this.text = text;
        selectedMessage = channelRoomMessage;
        this.canSend = canSend;
        this.focused = focused;
        this.showInput = showInput;
        this.focusRequester = focusRequester;
        this.onFocusToggle = onFocusToggle;
        this.onTextChanged = onTextChanged;
        this.onCancelSelection = onCancelSelection;
        this.onSend = onSend;
        this.onAttachPhoto = onAttachPhoto;
        this.onAttachVideo = onAttachVideo;
        this.onInvite = onInvite;
        this.changedFlags = changedFlags;
        this.changedFlags1 = changedFlags1;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        // Only the Composer is used. The Integer is unboxed, which throws on null, and then
        // dropped.
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).intValue();
        // The first flag word gets its low bit set before updateChangedFlags, so the call is
        // forced. The second word is only normalised, and no bit is added to it.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        int i = RecomposeScopeImplKt.updateChangedFlags(changedFlags1);
        // Arguments follow the constructor's order, with the composer and the two flag words last.
        // Adding a parameter means changing the constructor, the fields and this call together.
        ChannelRoomDialog.roomComposer(
                colors,
                text,
                selectedMessage,
                canSend,
                focused,
                showInput,
                focusRequester,
                onFocusToggle,
                onTextChanged,
                onCancelSelection,
                onSend,
                onAttachPhoto,
                onAttachVideo,
                onInvite,
                composer,
                updateChangedFlags,
                i);
        return Unit.INSTANCE;
    }
}
