/*
 * Re-renders the keyboard by calling KeyboardViews.INSTANCE.showKeyboard with the text value, send
 * flag, callbacks and modifier captured at construction. invoke reads the incoming changed value
 * but builds both masks from stored fields. defaultFlags with 1 ORed in goes first through
 * updateChangedFlags. changedFlags goes second, through updateChangedFlags without the OR. A
 * trailing 0 is passed last.
 */
package keyboard.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.input.TextFieldValue;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class KeyboardContentLambda implements Function2 {
    public final TextFieldValue value;
    /**
     * Forwarded as the second mask, run through updateChangedFlags without ORing in 1.
     */
    public final int changedFlags;
    /**
     * Forwarded as the first mask, with 1 ORed in before updateChangedFlags.
     */
    public final int defaultFlags;
    public final Modifier.Companion modifier;
    public final Function1 onValueChange;
    public final boolean canSend;
    public final Function0 onSend;
    public final Function0 onVoiceHold;
    public final Function0 onEmoji;
    public final Function0 onAttach;
    public final Function0 onHide;
    public final Function0 onClipboard;
    public final Function1 onMenuAction;
    public final Function1 onRecentOpen;
    public final Function1 onRecentSend;
    public final Function0 onVoiceSend;
    public final Function0 onMedia;
    public final Function0 onVoiceCancel;

    /**
     * The last two ints arrive as defaultFlags then changedFlags. Swapping them at a call site
     * would move the ORed-in 1 onto the other mask.
     */
    public KeyboardContentLambda(TextFieldValue value, Function1 onValueChange, boolean canSend, Function0 onSend, Function0 onVoiceHold, Function0 onEmoji, Function0 onAttach, Function0 onHide, Function0 onClipboard, Function1 onMenuAction, Function1 onRecentOpen, Function1 onRecentSend, Function0 onVoiceSend, Function0 onMedia, Function0 onVoiceCancel, Modifier.Companion this_$iv, int defaultFlags, int changedFlags) {
        this.value = value;
        this.onValueChange = onValueChange;
        this.canSend = canSend;
        this.onSend = onSend;
        this.onVoiceHold = onVoiceHold;
        this.onEmoji = onEmoji;
        this.onAttach = onAttach;
        this.onHide = onHide;
        this.onClipboard = onClipboard;
        this.onMenuAction = onMenuAction;
        this.onRecentOpen = onRecentOpen;
        this.onRecentSend = onRecentSend;
        this.onVoiceSend = onVoiceSend;
        this.onMedia = onMedia;
        this.onVoiceCancel = onVoiceCancel;
        this.modifier = this_$iv;
        this.defaultFlags = defaultFlags;
        this.changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        Composer underlying$iv = (Composer) composer;
        ((Number) changed).intValue();
        // Arguments are positional: the fifteen values and callbacks in constructor order, then
        // the modifier, the composer, the two masks and the final 0.
        KeyboardViews.INSTANCE.showKeyboard(this.value, this.onValueChange, this.canSend, this.onSend, this.onVoiceHold, this.onEmoji, this.onAttach, this.onHide, this.onClipboard, this.onMenuAction, this.onRecentOpen, this.onRecentSend, this.onVoiceSend, this.onMedia, this.onVoiceCancel, this.modifier, underlying$iv, RecomposeScopeImplKt.updateChangedFlags(this.defaultFlags | 1), RecomposeScopeImplKt.updateChangedFlags(this.changedFlags), 0);
        return Unit.INSTANCE;
    }
}
