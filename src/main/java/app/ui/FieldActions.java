/*
 * Runs one of nine state actions over three MutableState holders, chosen by kind. The holders
 * carry different types per kind: Booleans, strings, a TextFieldValue or null. The caller must
 * pass states that match the kind it picks, and every branch returns Unit.
 */
package app.ui;

import app.ui.compose.DocumentScreensKt;
import app.ui.compose.MessageContent;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.text.TextRange;
import androidx.compose.ui.text.input.TextFieldValue;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.ui.compose.ComposeJvmCalls;

public final class FieldActions implements Function0 {
    public final int kind;
    public final MutableState inputState, errorState, visibleState;

    public FieldActions(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, int kind) {
	this.kind = kind;
        this.inputState = mutableState;
	this.errorState = mutableState2;
	this.visibleState = mutableState3;
    }

    @Override
    public final Object invoke() {
        MutableState state = inputState;
        MutableState state2 = errorState;
        MutableState state3 = visibleState;
	switch (kind) {
	    case 0 -> {
                if (!DeviceAuthUi.getBoolState(state)) {
                    DeviceAuthUi.setBoolFlag(state2, false);
                    DeviceAuthUi.setBoolState(state3, true);
		}
            }
	    case 1 -> {
		// Kinds 1 and 3 do the same reset: both first states become null and the third an empty
		// string.
		state.setValue(null);
                state2.setValue(null);
                state3.setValue("");
	    }
	    case 2 -> {
		// A non-empty selection has min below max. A selection of 3..7 sets the prefix and raises
		// the flag, while a collapsed cursor at 5..5 changes nothing.
		if (ComposeJvmCalls.selectionMin(((TextFieldValue) state.getValue())) < 
		    ComposeJvmCalls.selectionMax(((TextFieldValue) state.getValue()))) {
                    state2.setValue("https://");
                    state3.setValue(true);
	        }
	    }
	    case 3 -> {
		state.setValue(null);
                state2.setValue(null);
                state3.setValue("");
	    }
	    case 4 -> {
		state.setValue("");
                state2.setValue("all");
                state3.setValue("");
	    }
	    case 5 -> {
		state.setValue("");
                state2.setValue("");
                state3.setValue("");
	    }
	    case 6 -> {
                // Kinds 6 and 7 behave the same; the reset runs only while the flag read from the
                // first state is false.
                if (!DocumentScreensKt.readBooleanFlag(state)) {
                    state2.setValue(false);
                    state3.setValue("");
		}
	    }
	    case 7 -> {
                if (!DocumentScreensKt.readBooleanFlag(state)) {
                    state2.setValue(false);
                    state3.setValue("");
		}
	    }
	    default -> {
		List l = MessageContent.emojiGroups;
                // Checks run in priority order: the first true flag is cleared and nothing else
                // changes, and only when both are false is the third toggled. A null in the first
                // two states throws NullPointerException on unboxing.
                if ((Boolean) state.getValue() == true) {
                    state.setValue(false);
                } else if ((Boolean) state2.getValue() == true) {
                    state2.setValue(false);
                } else {
                    state3.setValue(MessageContent.readBooleanState(state3) ? false : true);
                }
	    }
	}
	return Unit.INSTANCE;
    }
}
