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

/**
 * Recompose callback that replays renderBubble with the exact arguments captured at the first
 * call.
 */
public final class MessageComposableWrapper implements Function2 {
    public final Message message;
    public final boolean highlighted;
    public final ChatAppearance appearance;
    public final Function0 onAction;
    public final Function0 onDismiss;
    public final Function1 onSelect;
    public final Function1 onEdit;
    public final Function4 onLongPress;
    public final Function1 onReply;
    public final Function2 onPairAction;
    public final String title;
    public final Function1 onExpand;
    public final Function0 onCopy;
    public final String subtitle;
    public final Function1 onOpen;
    public final Function2 onLinkAction;
    public final Function2 onMediaAction;
    public final Function2 onFileAction;
    public final boolean enabled;
    public final Function2 onReactionAction;
    public final Function1 onPrimary;
    public final Function1 onSecondary;
    public final Function1 onTertiary;
    public final Function3 onTripleAction;
    public final Function0 onSwipeReply;
    public final Function1 onMore;
    public final Function1 onHide;
    public final int changed;
    public final int changed1;
    public final int changed2;

    public MessageComposableWrapper(Message message, boolean highlighted, ChatAppearance appearance, Function0 onAction, Function0 onDismiss, Function1 onSelect, Function1 onEdit, Function4 onLongPress, Function1 onReply, Function2 onPairAction, String title, Function1 onExpand, Function0 onCopy, String subtitle, Function1 onOpen, Function2 onLinkAction, Function2 onMediaAction, Function2 onFileAction, boolean enabled, Function2 onReactionAction, Function1 onPrimary, Function1 onSecondary, Function1 onTertiary, Function3 onTripleAction, Function0 onSwipeReply, Function1 onMore, Function1 onHide, int changed, int changed1, int changed2) {
        this.message = message;
        this.highlighted = highlighted;
        this.appearance = appearance;
        this.onAction = onAction;
        this.onDismiss = onDismiss;
        this.onSelect = onSelect;
        this.onEdit = onEdit;
        this.onLongPress = onLongPress;
        this.onReply = onReply;
        this.onPairAction = onPairAction;
        this.title = title;
        this.onExpand = onExpand;
        this.onCopy = onCopy;
        this.subtitle = subtitle;
        this.onOpen = onOpen;
        this.onLinkAction = onLinkAction;
        this.onMediaAction = onMediaAction;
        this.onFileAction = onFileAction;
        this.enabled = enabled;
        this.onReactionAction = onReactionAction;
        this.onPrimary = onPrimary;
        this.onSecondary = onSecondary;
        this.onTertiary = onTertiary;
        this.onTripleAction = onTripleAction;
        this.onSwipeReply = onSwipeReply;
        this.onMore = onMore;
        this.onHide = onHide;
        this.changed = changed;
        this.changed1 = changed1;
        this.changed2 = changed2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Bit 0 is forced on the first flag word so the restarted call is treated as forced
        // recomposition; the other two words pass through unchanged.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int updateChangedFlags1 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed2);
        // Argument order must match renderBubble exactly, since many parameters share a function
        // type and a swap would still compile.
        MessageContent.renderBubble(this.message, this.highlighted, this.appearance, this.onAction, this.onDismiss, this.onSelect, this.onEdit, this.onLongPress, this.onReply, this.onPairAction, this.title, this.onExpand, this.onCopy, this.subtitle, this.onOpen, this.onLinkAction, this.onMediaAction, this.onFileAction, this.enabled, this.onReactionAction, this.onPrimary, this.onSecondary, this.onTertiary, this.onTripleAction, this.onSwipeReply, this.onMore, this.onHide, composer, updateChangedFlags, updateChangedFlags1, updateChangedFlags2);
        return Unit.INSTANCE;
    }
}
