/*
 * Keeps one float state and updates it from two-argument callbacks, with the branch picked by
 * kind. Kind 0 and the default add a float drag delta to the stored value. Kinds 1 and 2 overwrite
 * the value with the first argument. Kind 3 turns a pair of longs into a progress fraction. Every
 * branch returns Unit, so one instance can serve wherever a Kotlin two-argument function returning
 * Unit is expected.
 */
package ui.chat;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.ui.input.pointer.PointerInputChange;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;

public final class DragProgressLambda implements Function2<Object, Object, Object> {

    /**
     * Fixed at construction. Any value other than 0 to 3 takes the default branch, which adds a
     * delta just like kind 0.
     */
    public final int kind;

    public final MutableFloatState state;

    public DragProgressLambda(MutableFloatState mutableFloatState, int kind) {
        this.kind = kind;
        this.state = mutableFloatState;
    }

    @Override
    public final Object invoke(Object pointerInputChange, Object obj) {
        MutableFloatState mutableFloatState = this.state;
        switch (kind) {
            case 0: {

                PointerInputChange pointerInputChange2 = (PointerInputChange) pointerInputChange;
                // Unboxing throws if the delta argument is null.
                float delta = (Float) obj;

                // Marks this pointer change as consumed so other pointer handlers that check the
                // same event can see it is already taken.
                pointerInputChange2.consume();
                float offset = MediaStackKt.getStackOffsetDp();
                // Adds to the stored value with no clamp. For example, a stored 10 followed by
                // deltas of 4 and then -6 ends at 8.
                mutableFloatState.setFloatValue(mutableFloatState.getFloatValue() + delta);
                return Unit.INSTANCE;
            }
            case 1: {

                float floatValue = (Float) pointerInputChange;
                float floatValue2 = (Float) obj;
                float offset = MediaStackKt.getStackOffsetDp();
                // Replaces the stored value with the first argument instead of adding to it.
                mutableFloatState.setFloatValue(floatValue);
                return Unit.INSTANCE;
            }
            case 2: {
                float floatValue3 = (Float) pointerInputChange;
                float floatValue4 = (Float) obj;
                float offset = MediaStackKt.getStackOffsetDp();
                mutableFloatState.setFloatValue(floatValue3);
                return Unit.INSTANCE;
            }
            case 3: {
                long longValue = ((Long) pointerInputChange).longValue();
                // Trace: 30 of 120 stores 0.25, 150 of 120 is clamped to 1, and a total of 0 or
                // less stores -1, which also keeps the division from dividing by zero.
                long longValue2 = ((Long) obj).longValue();

                // Progress as a fraction in [0, 1], or -1 when the total is unknown.
                mutableFloatState.setFloatValue(longValue2 > 0
                        ? RangesKt.coerceIn((float) longValue / longValue2, 0.0f, 1.0f)
                        : -1f);
                return Unit.INSTANCE;
            }
            default: {
                PointerInputChange pointerInputChange3 = (PointerInputChange) pointerInputChange;
                float delta = (Float) obj;

                // Works the same way as kind 0 but does not consume the pointer change.
                mutableFloatState.setFloatValue(mutableFloatState.getFloatValue() + delta);
                return Unit.INSTANCE;
            }
        }
    }
}
