/*
 * Click action that calls onChange with the opposite of the captured checked value. Every kind
 * runs the same code, so kind does not change the outcome.
 */
package app.ui.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ToggleInvoker implements Function0 {
    public final int kind;
    public final Function1 onChange;
    public final boolean checked;

    public ToggleInvoker(int i, boolean checked, Function1 onChange) {
        this.kind = i;
        this.onChange = onChange;
        this.checked = checked;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // checked is fixed when the instance is built. Repeated invokes on one instance
                // therefore send the same value each time, for example false on every call when
                // checked is true. Toggling back needs a new instance built with the new state.
                Boolean valueOf = Boolean.valueOf(!this.checked);
                this.onChange.invoke(valueOf);
                return Unit.INSTANCE;
            case 1:
                Boolean valueOf2 = Boolean.valueOf(!this.checked);
                this.onChange.invoke(valueOf2);
                return Unit.INSTANCE;
            default:
                Boolean valueOf3 = Boolean.valueOf(!this.checked);
                this.onChange.invoke(valueOf3);
                return Unit.INSTANCE;
        }
    }
}
