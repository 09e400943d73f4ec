/*
 * Applies one fixed change to a Compose MutableState when invoked, picked by the action code. The
 * change is one of: set to true, set to false, clear to null, flip a boolean, or write through a
 * DocumentScreensKt or MessageContent helper. Many codes share the same effect, so what matters is
 * which group a code falls in.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StateSetterAction implements Function0 {
    public final MutableState $state;
    /**
     * Groups by code: true for 1, 7, 19, 20, 23, 27 and 28; false for 2, 8, 11, 21, 22, 24 to 26
     * and any code above 28 or below 0; null for 4 and 9; flip for 5, 6, 10 and 14; helper calls
     * for 0, 3, 12, 13 and 15 to 18.
     */
    public final int action;

    public StateSetterAction(int i, MutableState mutableState) {
        this.action = i;
        this.$state = mutableState;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        MutableState mutableState = this.$state;
        switch (this.action) {
            case 0:
                // Code 0 writes true through writeBooleanState and code 3 writes false through
                // writeDialogShown, instead of calling setValue directly.
                DocumentScreensKt.writeBooleanState(mutableState, true);
                return unit;
            case 1:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 2:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 3:
                DocumentScreensKt.writeDialogShown(mutableState, false);
                return unit;
            case 4:
                // After a clear to null, a flip code on the same state unboxes null and throws
                // NullPointerException.
                mutableState.setValue(null);
                return unit;
            case 5:
                // A flip reads the current value as a Boolean, so the state must hold a non-null
                // Boolean; false becomes true and true becomes false.
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return unit;
            case 6:
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return unit;
            case 7:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 8:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 9:
                mutableState.setValue(null);
                return unit;
            case 10:
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return unit;
            case 11:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 12:
                // Codes 12, 13 and 15 to 18 all write false through
                // MessageContent.setBooleanValue.
                MessageContent.setBooleanValue(mutableState, false);
                return unit;
            case 13:
                MessageContent.setBooleanValue(mutableState, false);
                return unit;
            case 14:
                // Code 14 reads through MessageContent.readBooleanState and writes the negation
                // with setValue.
                mutableState.setValue(Boolean.valueOf(!MessageContent.readBooleanState(mutableState)));
                return unit;
            case 15:
                MessageContent.setBooleanValue(mutableState, false);
                return unit;
            case 16:
                MessageContent.setBooleanValue(mutableState, false);
                return unit;
            case 17:
                MessageContent.setBooleanValue(mutableState, false);
                return unit;
            case 18:
                MessageContent.setBooleanValue(mutableState, false);
                return unit;
            case 19:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 20:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 21:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 22:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 23:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 24:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 25:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 26:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 27:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 28:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            default:
                mutableState.setValue(Boolean.FALSE);
                return unit;
        }
    }
}
