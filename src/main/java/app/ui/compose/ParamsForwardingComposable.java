package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Recompose entry that calls BotActionButton again with the arguments it captured.
 */
public final class ParamsForwardingComposable implements Function2 {
    public final BotButton viewModel;
    public final boolean active;
    public final boolean selected;
    public final boolean channelName;
    public final boolean visible;
    public final Modifier modifier;
    public final Function0 channelStore;
    public final int changedFlags;

    public ParamsForwardingComposable(BotButton botButton, boolean enabled, boolean executing, boolean executed, boolean wide, Modifier modifier, Function0 onClick, int i) {
        this.viewModel = botButton;
        this.active = enabled;
        this.selected = executing;
        this.channelName = executed;
        this.visible = wide;
        this.modifier = modifier;
        this.channelStore = onClick;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The stored flags with bit 1 set force the button to run again instead of skipping.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        BotButton state = this.viewModel;
        Modifier modifier = this.modifier;
        Function0 onClick = this.channelStore;
        // The arguments must stay in this order because the booleans are positional and easy to
        // swap.
        PelviVelKt.BotActionButton(state, this.active, this.selected, this.channelName, this.visible, modifier, onClick, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
