/*
 * Keeps the arguments of one reactionBar call so Compose can repeat it when the scope restarts.
 * The map, key, selection flag, palette, callback and modifier are passed in that order.
 */
package ui.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Restart lambda for the reaction bar composable. */
public final class ComposeMapCall implements Function2 {
    public final int kind;
    public final Map map;
    public final NeonPalette palette;
    public final Function1 onSelect;
    public final Modifier modifier;
    public final String key;
    public final boolean selected;
    public final int flags;

    /**
     * The parameter order differs from the field declaration order but matches the order
     * reactionBar takes.
     */
    public ComposeMapCall(Map map, String key, boolean selected, NeonPalette palette, Function1 onSelect, Modifier modifier, int flags, int kind) { this.kind = kind; this.map = map; this.key = key; this.selected = selected; this.palette = palette; this.onSelect = onSelect; this.modifier = modifier; this.flags = flags; }

    /**
     * ORs the low bit into the saved mask so the repeat is forced, then calls reactionBar with the
     * stored arguments whatever kind holds.
     */
    @Override public final Object invoke(Object l, Object v) { Composer composer = (Composer) l; int updated = RecomposeScopeImplKt.updateChangedFlags(flags | 1); if (kind == 0) { ChatReactionsNeonKt.reactionBar(map, key, selected, palette, onSelect, modifier, composer, updated); return Unit.INSTANCE; } ChatReactionsNeonKt.reactionBar(map, key, selected, palette, onSelect, modifier, composer, updated); return Unit.INSTANCE; }
}
