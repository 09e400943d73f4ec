/*
 * Performs one fixed write to a single MutableState, chosen by mode, so one class can serve many
 * actions. Modes 0, 1, 5, 6, 11, 12, 18, 19, 26 and 27, and any mode without its own case, set the
 * state to null.
 */
package app.ui;

import app.link.LinkManager;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StateResetAction implements Function0<Unit> {
    public final int mode;
    public final MutableState state;

    public StateResetAction(int mode, MutableState state) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final Unit invoke() {
	switch (mode) {
	    case 0, 1, 11, 18, 19, 26, 27 -> {
		state.setValue(null);
	    }
	    case 5, 6 -> {
		state.setValue(null);
	    }
	    case 12 -> {
		state.setValue(null);
	    }
	    case 2 -> {
		DeviceAuthUi.setBoolFlag(state, true);
	    }
	    case 3 -> {
		DeviceAuthUi.setBoolState(state, true);
	    }
	    case 4, 7 -> {
		DeviceAuthUi.setBoolState(state, false);
	    }
	    case 8 -> {
		state.setValue(0.0F);
	    }
	    case 9, 21 -> {
		state.setValue(true);
	    }
	    case 10, 20, 24 -> {
		state.setValue(false);
	    }
	    case 13, 14 -> {
		state.setValue(keyboard.ui.InputMode.KEYS);
	    }
	    case 15, 16 -> {
		state.setValue(keyboard.ui.InputMode.GUIDE);
	    }
	    case 17 -> {
		state.setValue(0.0F);
	    }
	    case 22, 23 -> {
		// The link manager's idle state is reset before the flag is raised.
		LinkManager.resetIdleState();
                state.setValue(true);
	    }
	    case 25 -> {
		// Toggles a Boolean; a null or non-Boolean value makes the cast or unboxing throw.
		state.setValue(!((Boolean) state.getValue()).booleanValue());
	    }
	    case 28 -> {
		// Adds one through intValue, so 4 becomes 5 and a Float 2.7 becomes the Integer 3.
		state.setValue(((Number) state.getValue()).intValue() + 1);
	    }
	    default -> {
		state.setValue(null);
	    }
	}
	return Unit.INSTANCE;
    }
}
