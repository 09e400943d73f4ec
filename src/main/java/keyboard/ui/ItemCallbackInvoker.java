/*
 * Zero-argument callback that, when invoked, passes the captured RecentMedia item to the captured
 * Function1 and returns Unit. kind is stored by the constructor and switched on. Each branch makes
 * that same call, so the outcome is the callback's effect on item whatever kind is.
 */
package keyboard.ui;

import app.camera2.RecentMedia;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ItemCallbackInvoker implements Function0 {

    public final int kind;

    public final Function1 callback;

    public final RecentMedia item;

    public ItemCallbackInvoker(Function1 callback, RecentMedia item, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.item = item;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.callback.invoke(this.item);
                return Unit.INSTANCE;
            case 1:
                this.callback.invoke(this.item);
                return Unit.INSTANCE;
            case 2:
                this.callback.invoke(this.item);
                return Unit.INSTANCE;
            default:
                this.callback.invoke(this.item);
                return Unit.INSTANCE;
        }
    }
}
