/*
 * Stores every argument of one messageActionMenu call so the Compose runtime can restart it with a
 * fresh Composer. invoke replays the call with the stored message, callbacks and bubble kind and
 * returns Unit. The change flags come from the fields, not from the integer argument. The handlers
 * are only passed through; none of them run here.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.Message;

public final class MessageItemWrapper implements Function2 {
    public final boolean expanded;
    public final Message message;
    public final boolean isMine;
    public final String copyText;
    public final Function0 onDismiss;
    public final Function0 onAllReactions;
    public final Function2 onReact;
    public final Function0 onReply;
    public final Function1 onForward;
    public final Function2 onDownload;
    public final Function1 onPointTo;
    public final Function0 onEdit;
    public final Function1 onMakeSticker;
    public final Function2 onStickerFrame;
    public final Function1 onStickerSave;
    public final Function0 onPin;
    public final Function0 onDelete;
    public final BubbleKind bubbleKind;
    /**
     * First word of change flags from the original call, covering the leading parameters.
     */
    public final int changed;
    /**
     * Second flag word, for the parameters beyond the first word.
     */
    public final int changed1;
    /**
     * Bitmask of the parameters that took default values in the original call, passed on
     * unchanged.
     */
    public final int defaults;

    public MessageItemWrapper(boolean expanded, Message message, boolean isMine, String copyText, Function0 onDismiss, Function0 onAllReactions, Function2 onReact, Function0 onReply, Function1 onForward, Function2 onDownload, Function1 onPointTo, Function0 onEdit, Function1 onMakeSticker, Function2 onStickerFrame, Function1 onStickerSave, Function0 onPin, Function0 onDelete, BubbleKind bubbleKind, int changed, int changed1, int defaults) {
        this.expanded = expanded;
        this.message = message;
        this.isMine = isMine;
        this.copyText = copyText;
        this.onDismiss = onDismiss;
        this.onAllReactions = onAllReactions;
        this.onReact = onReact;
        this.onReply = onReply;
        this.onForward = onForward;
        this.onDownload = onDownload;
        this.onPointTo = onPointTo;
        this.onEdit = onEdit;
        this.onMakeSticker = onMakeSticker;
        this.onStickerFrame = onStickerFrame;
        this.onStickerSave = onStickerSave;
        this.onPin = onPin;
        this.onDelete = onDelete;
        this.bubbleKind = bubbleKind;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Only the first word gets bit 0 set, which forces the restart; both words then go through
        // updateChangedFlags. For example, changed 4 becomes 5 before that conversion.
        MessageActionMenu2.messageActionMenu(this.expanded, this.message, this.isMine, this.copyText, this.onDismiss, this.onAllReactions, this.onReact, this.onReply, this.onForward, this.onDownload, this.onPointTo, this.onEdit, this.onMakeSticker, this.onStickerFrame, this.onStickerSave, this.onPin, this.onDelete, this.bubbleKind, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.changed1), this.defaults);
        return Unit.INSTANCE;
    }
}
