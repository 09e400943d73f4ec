/*
 * Drag callback that consumes the pointer change and adds each drag delta to a float state,
 * clamped to 1.25 times a limit in either direction.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.ui.input.pointer.PointerInputChange;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;

public final class DragOffsetHandler implements Function2 {
    public final MutableFloatState offsetState;
    public final float limit;

    public DragOffsetHandler(float f, MutableFloatState mutableFloatState) {
        this.limit = f;
        this.offsetState = mutableFloatState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        PointerInputChange pointerInputChange = (PointerInputChange) obj;
        float floatValue = ((Number) obj2).floatValue();
        // Consuming the change marks the event as handled, so other pointer handlers see it as
        // already used.
        pointerInputChange.consume();
        int i = RecordingGlass.defaultLevel;
        float f = this.offsetState.getFloatValue() + floatValue;
        float f2 = this.limit;
        // Example: with limit 100, current offset 110 and delta 30, the sum of 140 is clamped to
        // 125. The allowed range is −125 to 125.
        this.offsetState.setFloatValue(RangesKt.coerceIn(f, (-f2) * 1.25f, f2 * 1.25f));
        return Unit.INSTANCE;
    }
}
