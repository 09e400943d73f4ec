/*
 * Reads a captured Compose state when invoked and either returns it as a Float or calls the
 * callback it holds. The mode picks which: modes 6 and above, plus negatives, take the callback
 * path.
 */
package app.ui.compose;

import androidx.compose.runtime.State;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StateReader implements Function0 {
    public final int mode;
    public final State state;

    public StateReader(int mode, State state) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        State state = this.state;
        switch (mode) {
            case 0:
                // Any numeric state is converted to float, so an Integer 3 gives 3.0f and a large
                // Long is rounded to float precision.
                return Float.valueOf(((Number) state.getValue()).floatValue());
            case 1:
                return MessageDialogs.readFloatState(state);
            case 2:
                return Float.valueOf(((Number) state.getValue()).floatValue());
            case 3:
                return Float.valueOf(((Number) state.getValue()).floatValue());
            case 4:
                return MessageDialogs.readFloatState(state);
            case 5:
                return MessageDialogs.readFloatState(state);
            case 6: {
                ((Function0) state.getValue()).invoke();
                return Unit.INSTANCE;
            }
            case 7: {
                ((Function0) state.getValue()).invoke();
                return Unit.INSTANCE;
            }
            case 8: {
                ((Function0) state.getValue()).invoke();
                return Unit.INSTANCE;
            }
            default: {
                ((Function0) state.getValue()).invoke();
                return Unit.INSTANCE;
            }
        }
    }
}
