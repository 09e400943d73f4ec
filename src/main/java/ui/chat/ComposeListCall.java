/*
 * Holds the arguments of one MediaStackBubble call so Compose can rerun it when the scope
 * restarts, passing the stored fields in constructor order with the composer and a changed mask
 * derived from flags.
 */
package ui.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Restart lambda for the media stack bubble composable. */
public final class ComposeListCall implements Function2 {
    public final int kind;
    public final List items;
    public final ChatAppearance handler;
    public final Function2 content;
    public final Function1 onMore;
    public final Function0 screen;
    public final boolean flag;
    public final boolean mine;
    public final Modifier modifier;
    public final int flags;

    /**
     * flags is the changed mask recorded for the original call, and kind only picks a branch in
     * invoke.
     */
    public ComposeListCall(List items, boolean flag, ChatAppearance handler, Function2 content, Function1 onMore, Function0 screen, boolean mine, Modifier modifier, int flags, int kind) { this.kind = kind; this.items = items; this.flag = flag; this.handler = handler; this.content = content; this.onMore = onMore; this.screen = screen; this.mine = mine; this.modifier = modifier; this.flags = flags; }

    /**
     * The low bit ORed into flags forces the rerun to recompose; whatever kind holds,
     * MediaStackBubble receives the same stored arguments.
     */
    @Override public final Object invoke(Object l, Object v) { Composer composer = (Composer) l; int updated = RecomposeScopeImplKt.updateChangedFlags(flags | 1); if (kind == 0) { MediaStackKt.MediaStackBubble(items, flag, handler, content, onMore, screen, mine, modifier, composer, updated, 0); return Unit.INSTANCE; } MediaStackKt.MediaStackBubble(items, flag, handler, content, onMore, screen, mine, modifier, composer, updated, 0); return Unit.INSTANCE; }
}
