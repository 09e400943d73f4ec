/*
 * Handles each drag step of a pull gesture by moving an offset held in a MutableFloatState toward
 * negative values. It adds resistance past a threshold and fires one haptic tick when the
 * threshold is first crossed. It then launches SnapToCurrentFloat in the given scope with the
 * Animatable and the offset state. After every handled step the offset stays within [-1.3 ×
 * threshold, 0].
 */
package app.ui.compose;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.hapticfeedback.HapticFeedbackType;
import androidx.compose.ui.input.pointer.PointerInputChange;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class DragGestureHandler2 implements Function2 {
    public final Animatable $animatable;
    public final MutableFloatState $offset$delegate;
    public final CoroutineScope $scope;
    public final float $threshold;
    public final HapticFeedback haptic;

    public DragGestureHandler2(float f, HapticFeedback hapticFeedback, CoroutineScope coroutineScope, MutableFloatState mutableFloatState, Animatable animatable) {
        this.$threshold = f;
        this.haptic = hapticFeedback;
        this.$scope = coroutineScope;
        this.$offset$delegate = mutableFloatState;
        this.$animatable = animatable;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        PointerInputChange pointerInputChange = (PointerInputChange) obj;
        float floatValue = (Float) obj2;
        MutableFloatState mutableFloatState = this.$offset$delegate;
        // Only drags that pull further or start from an already offset position are handled
        if (!(floatValue < 0.0f || mutableFloatState.getFloatValue() < 0.0f)) {
            return Unit.INSTANCE;
        }
        pointerInputChange.consume();
        float floatValue2 = mutableFloatState.getFloatValue();
        float floatValue3 = mutableFloatState.getFloatValue();
        float f = -this.$threshold;
        // Once the offset is at or past -threshold, further movement is damped to 35%. With
        // threshold 100 and offset -110, a drag of -20 moves the offset only -7, to -117.
        if (floatValue3 <= f) {
            floatValue *= 0.35f;
        }
        // Clamp examples with threshold 100: offset -125 plus the damped -7 gives -132, which is
        // stored as -130. A positive drag of +80 from -50 gives 30, which is stored as 0.
        mutableFloatState.setFloatValue(RangesKt.coerceIn(mutableFloatState.getFloatValue() + floatValue, 1.3f * f, 0.0f));
        // The haptic fires only on the step that crosses from above -threshold to at or below it,
        // for example from -90 to -110. Later steps that stay beyond the threshold are silent.
        if (floatValue2 > f && mutableFloatState.getFloatValue() <= f) {
            int textHandleMove_5zf0vsI = ComposeJvmCalls.getTextHandleMove_5zf0vsI();
            ComposeJvmCalls.performHapticFeedback_CdsT49E(this.haptic, textHandleMove_5zf0vsI);
        }
        SnapToCurrentFloat snapToCurrentFloat = new SnapToCurrentFloat(this.$animatable, this.$offset$delegate, null);
        BuildersKt.launch(this.$scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, snapToCurrentFloat);
        return Unit.INSTANCE;
    }
}
