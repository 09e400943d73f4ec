/*
 * Restart lambda for one chat message bubble. It stores every argument of
 * MessageContent.renderBubble, meaning the message, its display flags, two name strings and a long
 * row of callbacks, and replays that exact call when Compose recomposes the scope. The instance
 * only holds and forwards these values; it never calls any of the callbacks itself.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

import ui.chat.ChatAppearance;
import su.garrotec.viewmodel.Message;

public final class MessageComposableWrapper implements Function2 {
    /**
     * The message to draw. It is passed through as the first argument and is never read here.
     */
    public final Message message;
    public final boolean outgoing;
    public final ChatAppearance appearance;
    public final Function0 onEdit;
    public final Function0 onDelete;
    public final Function1 onReply;
    public final Function1 onPin;
    public final Function4 onOpenMedia;
    public final Function1 onLinkOpen;
    public final Function2 onReact;
    public final String author;
    public final Function1 onForward;
    public final Function0 onDismiss;
    public final String senderName;
    public final Function1 onOpenProfile;
    public final Function2 onOpenComments;
    public final Function2 onTranslate;
    public final Function2 onCopy;
    public final boolean highlighted;
    public final Function2 onSaveMedia;
    public final Function1 onCommentsClick;
    public final Function1 onAddReaction;
    public final Function1 onOpenUrl;
    public final Function3 onMenuAction;
    public final Function0 onSwipeReply;
    public final Function1 onStopAudio;
    public final Function1 onPlayVideo;
    /**
     * Compose packs per-parameter change bits into ints, and one int holds them for about ten
     * parameters, so renderBubble's long list spreads its flags over changed, changed1 and
     * changed2 in parameter order.
     */
    public final int changed;
    public final int changed1;
    public final int changed2;

    public MessageComposableWrapper(Message message, boolean outgoing, ChatAppearance appearance, Function0 onEdit, Function0 onDelete, Function1 onReply, Function1 onPin, Function4 onOpenMedia, Function1 onLinkOpen, Function2 onReact, String author, Function1 onForward, Function0 onDismiss, String senderName, Function1 onOpenProfile, Function2 onOpenComments, Function2 onTranslate, Function2 onCopy, boolean highlighted, Function2 onSaveMedia, Function1 onCommentsClick, Function1 onAddReaction, Function1 onOpenUrl, Function3 onMenuAction, Function0 onSwipeReply, Function1 onStopAudio, Function1 onPlayVideo, int changed, int changed1, int changed2) {
        this.message = message;
        this.outgoing = outgoing;
        this.appearance = appearance;
        this.onEdit = onEdit;
        this.onDelete = onDelete;
        this.onReply = onReply;
        this.onPin = onPin;
        this.onOpenMedia = onOpenMedia;
        this.onLinkOpen = onLinkOpen;
        this.onReact = onReact;
        this.author = author;
        this.onForward = onForward;
        this.onDismiss = onDismiss;
        this.senderName = senderName;
        this.onOpenProfile = onOpenProfile;
        this.onOpenComments = onOpenComments;
        this.onTranslate = onTranslate;
        this.onCopy = onCopy;
        this.highlighted = highlighted;
        this.onSaveMedia = onSaveMedia;
        this.onCommentsClick = onCommentsClick;
        this.onAddReaction = onAddReaction;
        this.onOpenUrl = onOpenUrl;
        this.onMenuAction = onMenuAction;
        this.onSwipeReply = onSwipeReply;
        this.onStopAudio = onStopAudio;
        this.onPlayVideo = onPlayVideo;
        this.changed = changed;
        this.changed1 = changed1;
        this.changed2 = changed2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Only the first word gets OR 1, because the force bit lives in the first flag int alone;
        // the other two words are adapted without it.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int updateChangedFlags1 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed2);
        // Argument order must match renderBubble exactly. Many neighbours share a type, such as
        // the Function1 and Function2 callbacks or the two String names, so a swap would still
        // compile but would send a callback to the wrong action.
        MessageContent.renderBubble(this.message, this.outgoing, this.appearance, this.onEdit, this.onDelete, this.onReply, this.onPin, this.onOpenMedia, this.onLinkOpen, this.onReact, this.author, this.onForward, this.onDismiss, this.senderName, this.onOpenProfile, this.onOpenComments, this.onTranslate, this.onCopy, this.highlighted, this.onSaveMedia, this.onCommentsClick, this.onAddReaction, this.onOpenUrl, this.onMenuAction, this.onSwipeReply, this.onStopAudio, this.onPlayVideo, composer, updateChangedFlags, updateChangedFlags1, updateChangedFlags2);
        return Unit.INSTANCE;
    }
}
