/*
 * Zero-argument callback that runs one or two actions according to kind: 0 runs both in order, 1
 * runs the first or, when it is null, the second, and any other kind runs the first, then the
 * second if present.
 */
package app.ui.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ChainedAction implements Function0 {
    public final int kind;
    public final Function0 first;
    public final Function0 second;

    public ChainedAction(Function0 first, Function0 second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;
            case 1:
                Function0 action = this.first;
                // Kind 1 needs at least one action to be non-null; with both null, invoke throws
                // NullPointerException.
                if (action == null) {
                    action = this.second;
                }
                action.invoke();
                return Unit.INSTANCE;
            default:
                // For this kind, first must be non-null, while a null second is simply skipped.
                this.first.invoke();
                Function0 followUp = this.second;
                if (followUp != null) {
                    followUp.invoke();
                }
                return Unit.INSTANCE;
        }
    }
}
