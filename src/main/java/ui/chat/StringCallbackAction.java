/*
 * Delays a call of a one-argument callback with a fixed string, for places that expect a
 * no-argument function. Every kind, including the default, passes text to callback and returns
 * Unit.
 */
package ui.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StringCallbackAction implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final String text;

    /**
     * The parameter order is kind, text, then callback. A null callback throws
     * NullPointerException only when invoke runs.
     */
    public StringCallbackAction(int kind, String text, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
        this.text = text;
    }

    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.callback.invoke(this.text);
                return Unit.INSTANCE;
            case 1:
                this.callback.invoke(this.text);
                return Unit.INSTANCE;
            case 2:
                this.callback.invoke(this.text);
                return Unit.INSTANCE;
            case 3:
                this.callback.invoke(this.text);
                return Unit.INSTANCE;
            case 4:
                this.callback.invoke(this.text);
                return Unit.INSTANCE;
            case 5:
                this.callback.invoke(this.text);
                return Unit.INSTANCE;
            default:
                this.callback.invoke(this.text);
                return Unit.INSTANCE;
        }
    }
}
