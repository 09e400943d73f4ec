/*
 * Wraps one Function1 as a no-argument callback. On each invoke it picks a fixed value by kind,
 * passes that value to the function, then returns Unit. Kinds 0 to 2 pass an InputMode, 3 to 7
 * pass an EditAction, 8 to 20 pass a string literal or null, and any other kind falls to the
 * default string. callback is a raw Function1, so nothing checks at compile time that the receiver
 * accepts the type its kind produces; kind and callback must be paired to match.
 */
package keyboard.ui;

import keyboard.EditAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ActionCallback implements Function0<Unit> {
    /**
     * Selects the argument sent on each invoke. It is fixed at construction, so one instance
     * always sends the same value.
     */
    public final int kind;
    public final Function1 callback;

    /**
     * Takes the callback first and the kind second. A kind outside 0 to 20 is not rejected; it
     * reaches the default branch.
     */
    public ActionCallback(Function1 callback, int i) {
        this.kind = i;
        this.callback = callback;
    }

    @Override
    public final Unit invoke() {
        switch (this.kind) {
            case 0:
                this.callback.invoke(InputMode.FORMAT);
                return Unit.INSTANCE;
            case 1:
                this.callback.invoke(InputMode.CLIPBOARD);
                return Unit.INSTANCE;
            case 2:
                this.callback.invoke(InputMode.TOOLS);
                return Unit.INSTANCE;
            case 3:
                this.callback.invoke(EditAction.SWITCH_LAYOUT);
                return Unit.INSTANCE;
            case 4:
                this.callback.invoke(EditAction.QUOTE);
                return Unit.INSTANCE;
            case 5:
                this.callback.invoke(EditAction.TOGGLE_CHECKLIST);
                return Unit.INSTANCE;
            case 6:
                this.callback.invoke(EditAction.TOGGLE_NUMBERED_LIST);
                return Unit.INSTANCE;
            case 7:
                this.callback.invoke(EditAction.NORMALIZE_TEXT);
                return Unit.INSTANCE;
            case 8:
                this.callback.invoke("");
                return Unit.INSTANCE;
            case 9:
                this.callback.invoke("");
                return Unit.INSTANCE;
            case 10:
                this.callback.invoke("");
                return Unit.INSTANCE;
            case 11:
                this.callback.invoke("/");
                return Unit.INSTANCE;
            case 12:
                this.callback.invoke("");
                return Unit.INSTANCE;
            case 13:
                this.callback.invoke("");
                return Unit.INSTANCE;
            case 14:
                // Kind 14 is the only one that passes null, so its receiver must accept a null
                // argument.
                this.callback.invoke(null);
                return Unit.INSTANCE;
            case 15:
                this.callback.invoke("list");
                return Unit.INSTANCE;
            case 16:
                this.callback.invoke("cards");
                return Unit.INSTANCE;
            case 17:
                this.callback.invoke("filled");
                return Unit.INSTANCE;
            case 18:
                this.callback.invoke("outline");
                return Unit.INSTANCE;
            case 19:
                this.callback.invoke("circle");
                return Unit.INSTANCE;
            case 20:
                this.callback.invoke("public");
                return Unit.INSTANCE;
            // Reached by any kind above 20 or below 0.
            default:
                this.callback.invoke("thrown");
                return Unit.INSTANCE;
        }
    }
}
