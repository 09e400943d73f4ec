/*
 * Toggles between a panel, whose visibility lives in a shared boolean state, and the text field,
 * moving focus and the software keyboard to match. Both variant values run the same steps, so the
 * variant does not change behaviour.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FocusToggleAction implements Function0{
public final int variant;
public final FocusRequester focus;
public final SoftwareKeyboardController keyboard;
public final MutableState visible;

public FocusToggleAction(FocusRequester focus, SoftwareKeyboardController keyboard, MutableState visible, int variant) {
    this.variant = variant;
    this.focus = focus;
    this.keyboard = keyboard;
    this.visible = visible;
}

@Override
public final Object invoke() {
    FocusRequester focusRequester = this.focus;
    SoftwareKeyboardController softwareKeyboardController = this.keyboard;
    MutableState mutableState = this.visible;
    // Switches between the panel and the text field with its keyboard.
    switch (this.variant) {
        case 0: {
            // When the panel is open, it is closed, focus returns to the field and the keyboard is
            // raised. requestFocus needs the requester attached to a focusable node in the
            // composition or it throws.
            if (((Boolean) mutableState.getValue()).booleanValue()) {
                mutableState.setValue(Boolean.FALSE);
                focusRequester.requestFocus();
                // The keyboard controller may be null; then only the state and focus change.
                if (softwareKeyboardController != null) {
                    softwareKeyboardController.show();
                }
            } else {
                // When the panel is closed, the keyboard is hidden first, and only then does the
                // panel state flip to true.
                if (softwareKeyboardController != null) {
                    softwareKeyboardController.hide();
                }
                mutableState.setValue(Boolean.TRUE);
            }
            break;
        }
        default: {
            if (((Boolean) mutableState.getValue()).booleanValue()) {
                mutableState.setValue(Boolean.FALSE);
                focusRequester.requestFocus();
                if (softwareKeyboardController != null) {
                    softwareKeyboardController.show();
                }
            } else {
                if (softwareKeyboardController != null) {
                    softwareKeyboardController.hide();
                }
                mutableState.setValue(Boolean.TRUE);
            }
            break;
        }
    }
    return Unit.INSTANCE;
}
}
