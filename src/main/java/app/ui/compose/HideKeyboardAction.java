/*
 * Click action that first hides the software keyboard, when a controller is present, and then runs
 * the captured onClick. switching_field chooses between two private helpers: actionable for 0 and
 * buttonLike for every other value. Their bodies are identical, so every variant behaves the same.
 */
package app.ui.compose;

import androidx.compose.ui.platform.SoftwareKeyboardController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HideKeyboardAction implements Function0<Unit> {
    public final int switching_field;

    public final Function0 onClick;

    public final SoftwareKeyboardController softwareKeyboardController;

    private final void buttonLike() {
        SoftwareKeyboardController softwareKeyboardController = this.softwareKeyboardController;
        // With a null controller the hide step is skipped and onClick still runs.
        if (softwareKeyboardController != null) {
            softwareKeyboardController.hide();
        }
        // onClick runs after the hide request and is invoked unconditionally, so it must be
        // non-null.
        this.onClick.invoke();
    }

    private final void actionable() {
        SoftwareKeyboardController softwareKeyboardController = this.softwareKeyboardController;
        if (softwareKeyboardController != null) {
            softwareKeyboardController.hide();
        }
        this.onClick.invoke();
    }

    @Override
    public Unit invoke() {
        // Case 1 and the default both go to buttonLike, so 1, 2 and -1 act alike.
        switch (this.switching_field) {
            case 0:
                actionable();
                return Unit.INSTANCE;
            case 1:
                buttonLike();
                return Unit.INSTANCE;
            default:
                buttonLike();
                return Unit.INSTANCE;
        }
    }

    public HideKeyboardAction(SoftwareKeyboardController softwareKeyboardController, Function0 onClick, int kind) {
        this.switching_field = kind;
        this.softwareKeyboardController = softwareKeyboardController;
        this.onClick = onClick;
    }
}
