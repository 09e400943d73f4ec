/*
 * Captures the twelve arguments of one OverlayTile call so Compose can repeat it when its scope
 * restarts; invoke forwards them unchanged together with two changed masks.
 */
package ui.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.Message;

/** Restart lambda for the overlay tile composable. */
public final class ComposeMessageCall implements Function2 {
    public final Message message;
    public final Function2 content;
    public final Map reactions;
    public final boolean isMine;
    public final boolean isRead;
    public final Function0 onTap;
    public final Function0 onLongPress;
    public final Function1 onReply;
    public final Function1 onAction;
    public final Function0 onRetry;
    public final Function0 onMore;
    public final Modifier modifier;
    public final int flags;
    /**
     * A second changed mask is needed because a Compose changed int holds bits for at most ten
     * parameters, and OverlayTile takes twelve.
     */
    public final int flags1;

    /**
     * The constructor takes the arguments in the order invoke forwards them, so a parameter added
     * to OverlayTile must go at the matching position here, in the fields and in invoke.
     */
    public ComposeMessageCall(Message message, Function2 content, Map reactions, boolean isMine, boolean isRead, Function0 onTap, Function0 onLongPress, Function1 onReply, Function1 onAction, Function0 onRetry, Function0 onMore, Modifier modifier, int flags, int flags1) {
        this.message = message;
        this.content = content;
        this.reactions = reactions;
        this.isMine = isMine;
        this.isRead = isRead;
        this.onTap = onTap;
        this.onLongPress = onLongPress;
        this.onReply = onReply;
        this.onAction = onAction;
        this.onRetry = onRetry;
        this.onMore = onMore;
        this.modifier = modifier;
        this.flags = flags;
        this.flags1 = flags1;
    }

    @Override public final Object invoke(Object l, Object v) {
        Composer composer = (Composer) l;
        // Only the first mask gets the low bit that forces the rerun; flags1 is adjusted as it was
        // saved.
        int updated = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
        int updated1 = RecomposeScopeImplKt.updateChangedFlags(flags1);
        MediaStackKt.OverlayTile(message, content, reactions, isMine, isRead, onTap, onLongPress, onReply, onAction, onRetry, onMore, modifier, composer, updated, updated1, 0);
        return Unit.INSTANCE;
    }
}
