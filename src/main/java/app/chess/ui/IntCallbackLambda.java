/*
 * Adapts a one-argument callback into a no-argument action by fixing the int it receives. This
 * lets a caller hand a stored value to a handler without building a new lambda shape.
 */
package app.chess.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class IntCallbackLambda implements Function0 {
    // Distinguishes the call sites sharing this class; all pass the value on
    public final int kind;
    public final Function1 callback;
    /**
     * The value is boxed with Integer.valueOf on each call. Values from -128 to 127 come from the
     * Integer cache, so for 5 the callback gets the same Integer object every time.
     */
    public final int value;

    public IntCallbackLambda(int value, int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Every branch does the same thing: it boxes value and invokes the callback once. The
        // outcome never depends on kind. The callback's own result is dropped, and Unit is
        // returned.
        switch (this.kind) {
            case 0:
                Function1 callback = this.callback;
                Integer boxedValue = Integer.valueOf(this.value);
                callback.invoke(boxedValue);
                return Unit.INSTANCE;
            case 1:
                Function1 callback2 = this.callback;
                Integer boxedValue2 = Integer.valueOf(this.value);
                callback2.invoke(boxedValue2);
                return Unit.INSTANCE;
            case 2:
                Function1 callback3 = this.callback;
                Integer boxedValue3 = Integer.valueOf(this.value);
                callback3.invoke(boxedValue3);
                return Unit.INSTANCE;
            case 3:
                Function1 callback4 = this.callback;
                Integer boxedValue4 = Integer.valueOf(this.value);
                callback4.invoke(boxedValue4);
                return Unit.INSTANCE;
            case 4:
                Function1 callback5 = this.callback;
                Integer boxedValue5 = Integer.valueOf(this.value);
                callback5.invoke(boxedValue5);
                return Unit.INSTANCE;
            default:
                Function1 callback6 = this.callback;
                Integer boxedValue6 = Integer.valueOf(this.value);
                callback6.invoke(boxedValue6);
                return Unit.INSTANCE;
        }
    }
}
