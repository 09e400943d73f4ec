/*
 * Runs one of two reset actions, chosen by the kind given at construction, on a single stored
 * target.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetCallback implements Function0 {
    // kinds 0 and 1 clear a boolean state, any other kind invokes a callback
    public final int kind;
    public final Object target;

    public ResetCallback(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((MutableState) this.target).setValue(false);
                return Unit.INSTANCE;
            case 1:
                ((MutableState) this.target).setValue(false);
                return Unit.INSTANCE;
            // For these kinds the target must be a Function0, otherwise the cast fails when the
            // action runs.
            default:
                ((Function0) this.target).invoke();
                return Unit.INSTANCE;
        }
    }
}
