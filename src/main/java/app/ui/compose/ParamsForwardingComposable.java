/*
 * Recompose lambda that draws BotActionButton again, using the button, four boolean flags,
 * modifier and click handler captured at construction. The int that Compose passes to invoke is
 * ignored. Instead, the stored changed flags, with the low bit set, are recomputed and passed on.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ParamsForwardingComposable implements Function2 {
    public final BotButton botButton;
    public final boolean enabled;
    public final boolean executing;
    public final boolean executed;
    public final boolean wide;
    public final Modifier modifier;
    public final Function0 onClick;
    public final int changedFlags;

    /**
     * The trailing int is the caller's changed flags, not a branch id.
     */
    public ParamsForwardingComposable(BotButton botButton, boolean enabled, boolean executing, boolean executed, boolean wide, Modifier modifier, Function0 onClick, int i) {
        this.botButton = botButton;
        this.enabled = enabled;
        this.executing = executing;
        this.executed = executed;
        this.wide = wide;
        this.modifier = modifier;
        this.onClick = onClick;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        BotButton state = this.botButton;
        Modifier modifier = this.modifier;
        Function0 onClick = this.onClick;
        // The four booleans must keep the order enabled, executing, executed, wide; they share a
        // type, so a swap would still compile.
        PelviVelKt.BotActionButton(state, this.enabled, this.executing, this.executed, this.wide, modifier, onClick, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
