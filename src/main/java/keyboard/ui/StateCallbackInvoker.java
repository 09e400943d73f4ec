/*
 * Callback that, when invoked, reads the MediaKind from the captured QuickItem through getAction
 * and passes it to the captured Function1. The value is fetched on each invoke rather than at
 * construction. Both kind branches make the same call.
 */
package keyboard.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StateCallbackInvoker implements Function0 {

    public final int kind;

    public final Function1 callback;

    public final QuickItem holder;

    public StateCallbackInvoker(Function1 callback, QuickItem holder, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.holder = holder;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                MediaKind mediaKind = this.holder.getAction();
                this.callback.invoke(mediaKind);
                return Unit.INSTANCE;
            default:
                MediaKind mediaKind2 = this.holder.getAction();
                this.callback.invoke(mediaKind2);
                return Unit.INSTANCE;
        }
    }
}
