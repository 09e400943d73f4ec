/*
 * Zero-argument callback that applies one fixed update to a MutableState, chosen by the action
 * code given at construction. Most codes write null, false, true, an empty list or an empty
 * string. Some hand the write to helper methods in MessageDialogs or MessageContent, two toggle a
 * Boolean, and any other code deletes the last character of a String held in the state. Because
 * the codes expect different held types, each callback must be paired with a state of the matching
 * type.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class StateActionCallback implements Function0 {
    public final int $action;
    /**
     * The type this state holds depends on the action code: the toggle codes need a Boolean and
     * the default branch needs a non-null String.
     */
    public final MutableState $editText$delegate;

    public StateActionCallback(int i, MutableState mutableState) {
        this.$action = i;
        this.$editText$delegate = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        MutableState mutableState = this.$editText$delegate;
        // Codes 0, 1, 5, 12 and 15 to 17 write null. Codes 2, 3, 7, 9, 10, 14 and 28 write false.
        // Codes 19 and 27 write true. Code 4 writes an empty list and code 18 an empty string.
        switch (this.$action) {
            case 0:
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 1:
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 2:
                mutableState.setValue(false);
                return Unit.INSTANCE;
            case 3:
                mutableState.setValue(false);
                return Unit.INSTANCE;
            case 4:
                List emptyList = CollectionsKt.emptyList();
                mutableState.setValue(emptyList);
                return Unit.INSTANCE;
            case 5:
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 6:
                // Codes 6, 8, 11, 13, 24 and 26 pass the state and a value to MessageDialogs
                // helpers, and codes 20 to 22 pass them to MessageContent.setBooleanState, instead
                // of writing the state here.
                MessageDialogs.assignFlag(mutableState, false);
                return Unit.INSTANCE;
            case 7:
                mutableState.setValue(false);
                return Unit.INSTANCE;
            case 8:
                MessageDialogs.setFlag(mutableState, false);
                return Unit.INSTANCE;
            case 9:
                mutableState.setValue(false);
                return Unit.INSTANCE;
            case 10:
                mutableState.setValue(false);
                return Unit.INSTANCE;
            case 11:
                MessageDialogs.writeActive(mutableState, false);
                return Unit.INSTANCE;
            case 12:
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 13:
                MessageDialogs.writeFlag(mutableState, false);
                return Unit.INSTANCE;
            case 14:
                mutableState.setValue(false);
                return Unit.INSTANCE;
            case 15:
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 16:
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 17:
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 18:
                mutableState.setValue("");
                return Unit.INSTANCE;
            case 19:
                mutableState.setValue(true);
                return Unit.INSTANCE;
            case 20:
                MessageContent.setBooleanState(mutableState, true);
                return Unit.INSTANCE;
            case 21:
                MessageContent.setBooleanState(mutableState, false);
                return Unit.INSTANCE;
            case 22:
                MessageContent.setBooleanState(mutableState, false);
                return Unit.INSTANCE;
            case 23:
                // Codes 23 and 25 flip the current Boolean. A null value throws when it is
                // unboxed.
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 24:
                MessageDialogs.assignFlag(mutableState, true);
                return Unit.INSTANCE;
            case 25:
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 26:
                MessageDialogs.writeFlag(mutableState, true);
                return Unit.INSTANCE;
            case 27:
                Boolean value = true;
                mutableState.setValue(value);
                return Unit.INSTANCE;
            case 28:
                Boolean value2 = false;
                mutableState.setValue(value2);
                return Unit.INSTANCE;
            default:
                // Backspace on the held text: an empty string is kept as it is. Otherwise one char
                // is dropped, or two when the string is at least two chars long and its last char
                // is a low surrogate, so a character stored as a surrogate pair is removed in one
                // step. For example, "ab" becomes "a", while "a" followed by an emoji (three
                // chars, the last a low surrogate) also becomes "a".
                mutableState.setValue(((String) mutableState.getValue()).length() == 0 ? (String) mutableState.getValue() : ((String) mutableState.getValue()).length() >= 2 && Character.isLowSurrogate(StringsKt.last((String) mutableState.getValue())) ? StringsKt.dropLast((String) mutableState.getValue(), 2) : StringsKt.dropLast((String) mutableState.getValue(), 1));
                return Unit.INSTANCE;
        }
    }
}
