/*
 * Zero-argument callback that passes a long captured at construction, boxed as Long, to a
 * one-argument callback and returns Unit. It lets a value-taking action serve where a plain action
 * is expected.
 */
package app.ui.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class InvokeWithLongAction implements Function0 {
    public final Function1 $it;
    public final long $value;

    public InvokeWithLongAction(Function1 callback, long value) {
        this.$it = callback;
        this.$value = value;
    }

    @Override
    public final Object invoke() {
        Long valueOf = Long.valueOf(this.$value);
        this.$it.invoke(valueOf);
        return Unit.INSTANCE;
    }
}
