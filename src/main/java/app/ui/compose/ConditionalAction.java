/*
 * Click handler that chooses by kind: it confirms only while a flag state is off, closes an open
 * state instead of confirming, or clears the state before confirming.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConditionalAction implements Function0 {
    public final int kind;
    public final Function0 onConfirm;
    public final MutableState expandedState;

    public ConditionalAction(Function0 onConfirm, MutableState expandedState, int kind) {
        this.kind = kind;
        this.onConfirm = onConfirm;
        this.expandedState = expandedState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Kind 0 reads the flag through a helper, not a direct cast.
                if (!MusicThrowStageKt.readFlag(this.expandedState)) {
                    this.onConfirm.invoke();
                }
                return Unit.INSTANCE;
            case 1:
                // With kind 1, a click while the state is true only resets it to false; the next
                // click then calls onConfirm.
                if (((Boolean) this.expandedState.getValue()).booleanValue()) {
                    this.expandedState.setValue(Boolean.FALSE);
                } else {
                    this.onConfirm.invoke();
                }
                return Unit.INSTANCE;
            case 2:
                // Kind 2 stores null before the callback runs, so onConfirm already sees the
                // cleared state.
                this.expandedState.setValue(null);
                this.onConfirm.invoke();
                return Unit.INSTANCE;
            default:
                // Any other kind has the same logic as kind 0 but reads the Boolean directly.
                if (!((Boolean) this.expandedState.getValue()).booleanValue()) {
                    this.onConfirm.invoke();
                }
                return Unit.INSTANCE;
        }
    }
}
