/*
 * One-argument callback that writes into two float states. Kind 0 takes a measured IntSize and
 * stores its width and height, each at least 1. Every other kind takes a number and stores it in
 * the second state, capped so that it plus the first state stays at or below 0.95.
 */
package pelvivel;

import app.ui.compose.MessageContent;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.ui.unit.IntSize;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;
import app.ui.compose.ComposeJvmCalls;

public final class SizeClampAction implements Function1 {

    // 0 stores a measured size, anything else clamps a fraction.
    public final int kind;

    public final MutableFloatState firstState;

    public final MutableFloatState secondState;

    public SizeClampAction(MutableFloatState mutableFloatState, MutableFloatState mutableFloatState2, int i) {
        this.kind = i;
        this.firstState = mutableFloatState;
        this.secondState = mutableFloatState2;
    }

    @Override
    public final Object invoke(Object obj) {
        MutableFloatState mutableFloatState = this.secondState;
        MutableFloatState mutableFloatState2 = this.firstState;
        switch (this.kind) {
            case 0:
                // The IntSize arrives boxed and is unpacked to its long form so width and height
                // can be read. A 0 by 0 measurement is stored as 1.0 by 1.0.
                long packedSize = ComposeJvmCalls.unboxIntSize(obj);
                mutableFloatState2.setFloatValue(RangesKt.coerceAtLeast(ComposeJvmCalls.intSizeWidth(packedSize), 1.0f));
                mutableFloatState.setFloatValue(RangesKt.coerceAtLeast(ComposeJvmCalls.intSizeHeight(packedSize), 1.0f));
                return Unit.INSTANCE;
            case 1:
                float floatValue = ((Number) obj).floatValue();
                List list = MessageContent.emojiGroups;
                // The cap applies only from above. With the first state at 0.3 the limit is 0.65,
                // so 0.8 becomes 0.65 and 0.5 stays 0.5. There is no lower bound, and if the first
                // state exceeds 0.95 the limit is negative.
                mutableFloatState.setFloatValue(RangesKt.coerceAtMost(floatValue, (1.0f - mutableFloatState2.getFloatValue()) - 0.05f));
                return Unit.INSTANCE;
            case 2:
                float floatValue2 = ((Number) obj).floatValue();
                List list2 = MessageContent.emojiGroups;
                mutableFloatState.setFloatValue(RangesKt.coerceAtMost(floatValue2, (1.0f - mutableFloatState2.getFloatValue()) - 0.05f));
                return Unit.INSTANCE;
            case 3:
                float floatValue3 = ((Number) obj).floatValue();
                List list3 = MessageContent.emojiGroups;
                mutableFloatState.setFloatValue(RangesKt.coerceAtMost(floatValue3, (1.0f - mutableFloatState2.getFloatValue()) - 0.05f));
                return Unit.INSTANCE;
            default:
                float floatValue4 = ((Number) obj).floatValue();
                List list4 = MessageContent.emojiGroups;
                mutableFloatState.setFloatValue(RangesKt.coerceAtMost(floatValue4, (1.0f - mutableFloatState2.getFloatValue()) - 0.05f));
                return Unit.INSTANCE;
        }
    }
}
