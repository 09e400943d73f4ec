/*
 * Callback that hands its captured list, callback and state to ActionHelpers.complete each time it
 * is invoked.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DelegatingAction implements Function0 {
    public final int mode;
    public final List list;
    public final Function0 callback;
    public final MutableState state;

    public DelegatingAction(List list, Function0 callback, MutableState state, int mode) {
        this.mode = mode;
        this.list = list;
        this.callback = callback;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Modes 0 and 1 and every other value reach the same call with the same three inputs, so
        // the mode does not affect the result.
        switch (this.mode) {
            case 0:
                ActionHelpers.complete(this.list, this.callback, this.state);
                return Unit.INSTANCE;
            case 1:
                ActionHelpers.complete(this.list, this.callback, this.state);
                return Unit.INSTANCE;
            default:
                ActionHelpers.complete(this.list, this.callback, this.state);
                return Unit.INSTANCE;
        }
    }
}
