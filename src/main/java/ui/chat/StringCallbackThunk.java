/*
 * Turns a one-argument callback and a fixed string into a zero-argument callback. Every kind, 0
 * through 9 and any other, passes the same text to the callback and returns Unit, so kind does not
 * change the result.
 */
package ui.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Zero-argument callback that passes a fixed string to {@code callback}. */
public final class StringCallbackThunk implements Function0 {
    /**
     * Switched on in invoke, though no value changes what is passed or returned.
     */
    public final int kind;
    public final Function1 callback;
    public final String text;

    /**
     * Parameters arrive as kind, text, callback. A null callback is accepted here and only fails
     * when invoke runs.
     */
    public StringCallbackThunk(int kind, String text, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // The string captured at construction is passed, so later calls with the same
                // instance all deliver the same text.
                callback.invoke(text);
                return Unit.INSTANCE;
            case 1:
                callback.invoke(text);
                return Unit.INSTANCE;
            case 2:
                callback.invoke(text);
                return Unit.INSTANCE;
            case 3:
                callback.invoke(text);
                return Unit.INSTANCE;
            case 4:
                callback.invoke(text);
                return Unit.INSTANCE;
            case 5:
                callback.invoke(text);
                return Unit.INSTANCE;
            case 6:
                callback.invoke(text);
                return Unit.INSTANCE;
            case 7:
                callback.invoke(text);
                return Unit.INSTANCE;
            case 8:
                callback.invoke(text);
                return Unit.INSTANCE;
            case 9:
                callback.invoke(text);
                return Unit.INSTANCE;
            // Covers values above 9 and negative values, which behave exactly like the numbered
            // cases.
            default:
                callback.invoke(text);
                return Unit.INSTANCE;
        }
    }
}
