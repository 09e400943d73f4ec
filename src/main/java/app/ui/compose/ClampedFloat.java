/*
 * Returns its stored float boxed and clamped to 0..1; for example, 1.4 yields 1.0 and -0.2 yields
 * 0.0.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

public final class ClampedFloat implements Function0 {
    public final float value;

    public ClampedFloat(float value) {
        this.value = value;
    }

    @Override
    public final Object invoke() {
        return Float.valueOf(RangesKt.coerceIn(this.value, 0.0f, 1.0f));
    }
}
