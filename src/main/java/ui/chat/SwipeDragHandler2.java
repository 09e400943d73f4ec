/*
 * Handles each drag event of a leftward swipe. It moves offsetAnimatable by the drag amount, keeps
 * the offset at or below zero and damps it past maxOffset. A MutableState remembers whether the
 * limit is currently reached, so the long-press haptic and the optional bounce on resetAnimatable
 * run once per crossing rather than on every event. Both animations run in coroutines launched on
 * the captured scope.
 */
package ui.chat;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.hapticfeedback.HapticFeedbackType;
import androidx.compose.ui.input.pointer.PointerInputChange;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;
import app.ui.compose.ComposeJvmCalls;
import app.ui.compose.Layouts.ComposeHelpers;

public final class SwipeDragHandler2 implements Function2 {
    public final Animatable offsetAnimatable;
    public final float maxOffset;
    public final CoroutineScope coroutineScope;
    public final HapticFeedback hapticFeedback;
    public final boolean dismissible;
    public final float swipeThreshold;
    public final MutableState thresholdReached;
    public final Animatable resetAnimatable;

    public SwipeDragHandler2(Animatable animatable, float f, CoroutineScope coroutineScopeHandle, HapticFeedback hapticFeedback, boolean z, float f2, MutableState mutableState, Animatable animatable2) {
        this.offsetAnimatable = animatable;
        this.maxOffset = f;
        this.coroutineScope = coroutineScopeHandle;
        this.hapticFeedback = hapticFeedback;
        this.dismissible = z;
        this.swipeThreshold = f2;
        this.thresholdReached = mutableState;
        this.resetAnimatable = animatable2;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        float floatValue = (Float) obj2;
        Animatable animatable = this.offsetAnimatable;
        float f = this.maxOffset;
        PointerInputChange pointerInputChange = (PointerInputChange) obj;
        float floatValue2 = ((Number) animatable.getValue()).floatValue();
        CoroutineScope coroutineScopeHandle = this.coroutineScope;
        HapticFeedback hapticFeedback = this.hapticFeedback;
        // The new offset is capped at 0, so the content can only move left. f3 is that distance as
        // a positive number.
        float f2 = RangesKt.coerceAtMost(floatValue2 + floatValue, 0.0f);
        float f3 = -f2;
        // Past the limit the drag is damped
        if (f3 > f) {
            f2 = -ComposeHelpers.ComposeNodeHelper.dampen(f3, f, 0.35f, f);
        }
        // A rightward drag is left unconsumed, so other gestures can take it, when the content
        // rests at or right of zero and the new distance is below 8. Example: at -3 with a delta
        // of +5, the cap gives 0 but the current value is negative. The event is therefore
        // consumed and the offset snaps to 0.
        if (!(f3 < 8.0f && floatValue > 0.0f && ((Number) animatable.getValue()).floatValue() >= 0.0f)) {
            pointerInputChange.consume();
            float snapOffset = f2;
            BuildersKt.launch(coroutineScopeHandle, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> OffsetSnapAnimationKt.OffsetSnapAnimation(animatable, snapOffset, this.swipeThreshold, cont));
            boolean limitReached = -f2 >= f;
            float f4 = ReplyMotionKt.getSwipeThreshold();
            MutableState mutableState = this.thresholdReached;
            // Example with maxOffset 100: a drag from -90 by -10 gives exactly -100, so the state
            // flips to true and the haptic fires once. Later events find the state already true
            // and do nothing. Dragging back to -60 resets it to false without feedback.
            if (limitReached != ((Boolean) mutableState.getValue()).booleanValue()) {
                mutableState.setValue(limitReached);
                if (limitReached) {
                    ComposeJvmCalls.performHapticFeedback_CdsT49E(hapticFeedback, ComposeJvmCalls.getLongPress_5zf0vsI());
                    if (!this.dismissible) {
                        BuildersKt.launch(coroutineScopeHandle, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> BounceAnimationKt.BounceAnimation(this.resetAnimatable, cont));
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}
