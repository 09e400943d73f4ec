/*
 * Zero-argument callback that applies one fixed write to a shared MutableState, chosen by the
 * integer action code given at construction, so one class can serve as many click or dismiss
 * handlers. Most codes write Boolean.TRUE or Boolean.FALSE, a few clear the state to null, one
 * toggles a Boolean and one decrements an Integer counter. The type the state holds must match the
 * code, because the toggle and decrement paths cast the current value.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FlagAction implements Function0 {
    /**
     * The action code is chosen by whoever creates the callback. It selects the switch branch on
     * every invoke and never changes afterwards.
     */
    public final int action;
    /**
     * State written by invoke. Codes 16 and 17 also read it, so it must hold an Integer for code
     * 16 and a Boolean for code 17.
     */
    public final MutableState state;

    public FlagAction(int i, MutableState mutableState) {
        this.action = i;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        MutableState mutableState = this.state;
        // Codes 0 to 4, 8, 10, 22 and 28 write FALSE. Codes 5 to 7, 9, 11 to 13, 15, 18 to 21, 23
        // and 24 write TRUE. Codes 14 and 25 to 27 write null.
        switch (this.action) {
            case 0:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 1:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 2:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 3:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 4:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 5:
                float f = ProfileComponents.CardHeight;
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 6:
                float f2 = ProfileComponents.CardHeight;
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 7:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 8:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 9:
                float f3 = ProfileComponents.CardHeight;
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 10:
                float f4 = ProfileComponents.CardHeight;
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 11:
                float f5 = ProfileComponents.CardHeight;
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 12:
                float f6 = ProfileComponents.CardHeight;
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 13:
                float f7 = ProfileComponents.CardHeight;
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 14:
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 15:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 16:
                // Counter decrement that stops at zero: a value of 2 becomes 1, then 0, and later
                // calls leave 0 in place. A negative value is also left unchanged.
                if (((Number) mutableState.getValue()).intValue() > 0) {
                    mutableState.setValue(Integer.valueOf(((Number) mutableState.getValue()).intValue() - 1));
                }
                return Unit.INSTANCE;
            case 17:
                // Flips the current Boolean. A null value, or a value of another type, throws.
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 18:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 19:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 20:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 21:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 22:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 23:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 24:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 25:
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 26:
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 27:
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 28:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            // Any code outside 0 to 28, including negative codes, lands here and writes TRUE.
            default:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
        }
    }
}
