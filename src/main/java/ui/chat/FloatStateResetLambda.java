/*
 * Zero-argument callback over one float state. Kind 1 reads the current value and returns it
 * boxed. Kinds 0, 2, 3 and every other value set the state to 0 and return Unit.
 */
package ui.chat;

import app.ui.compose.RecordingGlass;

import androidx.compose.runtime.MutableFloatState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FloatStateResetLambda implements Function0<Object> {

    /**
     * Values outside 0 to 3 behave like a reset to 0.
     */
    public final int kind;
    public final MutableFloatState state;

    public FloatStateResetLambda(MutableFloatState mutableFloatState, int kind) {
        this.kind = kind;
        this.state = mutableFloatState;
    }

    @Override
    public final Object invoke() {
        MutableFloatState mutableFloatState = this.state;

        switch (kind) {
            case 0: {
                float offset = MediaStackKt.getStackOffsetDp();
                mutableFloatState.setFloatValue(0.0f);
                return Unit.INSTANCE;
            }
            case 1:
                // This is the only branch that returns a Float instead of Unit, so a caller using
                // kind 1 must treat the result as the value read.
                return mutableFloatState.getFloatValue();
            case 2:
                mutableFloatState.setFloatValue(0.0f);
                return Unit.INSTANCE;
            case 3:
                mutableFloatState.setFloatValue(0.0f);
                return Unit.INSTANCE;
            default: {
                int level = RecordingGlass.defaultLevel;
                mutableFloatState.setFloatValue(0.0f);
                return Unit.INSTANCE;
            }
        }
    }
}
