/*
 * Wraps a chatAreaGestureHint call for a GestureState so that it can be rerun as a Function2 of
 * Composer and Integer.
 */
package ui.chat;

import gesture.GestureState;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SimpleComposable implements Function2 {
    public final GestureState state;
    public final int flags;
    public final int kind;


    @Override
    public final Object invoke(Object arg0, Object arg1) {
        Composer composer = (Composer) arg0;
        ((Integer) arg1).intValue();
        // The stored mask gets bit 0 set and passes through updateChangedFlags; the Integer
        // argument's value is ignored.
        GestureIntentUiKt.chatAreaGestureHint(this.state, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
        return Unit.INSTANCE;
    }

    public SimpleComposable(GestureState state, int changed, int i) {
        this.kind = i;
        this.state = state;
        this.flags = changed;
    }

}
