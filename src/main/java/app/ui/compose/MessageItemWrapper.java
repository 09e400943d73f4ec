package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.Message;

/**
 * Restart lambda for messageActionMenu that holds every argument and mask so the menu can be
 * recomposed by itself.
 */
public final class MessageItemWrapper implements Function2 {
    public final boolean expanded;
    public final Message message;
    public final boolean canReply;
    public final String copyText;
    public final Function0 onClick;
    public final Function0 onLongClick;
    public final Function2 onReact;
    public final Function0 onReply;
    public final Function1 onCopy;
    public final Function2 onForward;
    public final Function1 onEdit;
    public final Function0 onDelete;
    public final Function1 onOpenMedia;
    public final Function2 onDownload;
    public final Function1 onOpenLink;
    public final Function0 onPin;
    public final Function0 onDismiss;
    public final BubbleKind bubbleKind;
    public final int changed;
    public final int changed1;
    public final int defaults;

    public MessageItemWrapper(boolean expanded, Message message, boolean canReply, String copyText, Function0 onClick, Function0 onLongClick, Function2 onReact, Function0 onReply, Function1 onCopy, Function2 onForward, Function1 onEdit, Function0 onDelete, Function1 onOpenMedia, Function2 onDownload, Function1 onOpenLink, Function0 onPin, Function0 onDismiss, BubbleKind bubbleKind, int changed, int changed1, int defaults) {
        this.expanded = expanded;
        this.message = message;
        this.canReply = canReply;
        this.copyText = copyText;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onReact = onReact;
        this.onReply = onReply;
        this.onCopy = onCopy;
        this.onForward = onForward;
        this.onEdit = onEdit;
        this.onDelete = onDelete;
        this.onOpenMedia = onOpenMedia;
        this.onDownload = onDownload;
        this.onOpenLink = onOpenLink;
        this.onPin = onPin;
        this.onDismiss = onDismiss;
        this.bubbleKind = bubbleKind;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Bit 1 on the first mask forces a re-run. The second mask is only adapted, and the
        // defaults bits keep parameters that were omitted at their defaults.
        MessageActionMenu2.messageActionMenu(this.expanded, this.message, this.canReply, this.copyText, this.onClick, this.onLongClick, this.onReact, this.onReply, this.onCopy, this.onForward, this.onEdit, this.onDelete, this.onOpenMedia, this.onDownload, this.onOpenLink, this.onPin, this.onDismiss, this.bubbleKind, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.changed1), this.defaults);
        return Unit.INSTANCE;
    }
}
