/*
 * Handles drag events from pointerInput. On each event it consumes the change and launches a
 * coroutine in the stored scope that moves the Animatable by the drag amount. Kind 0 calls
 * DragSnapKt.snapDragBy with bounds 0 and maxOffset. Any other kind calls
 * OffsetSnapperKt.offsetSnapper with maxOffset. Each event starts its own coroutine, and nothing
 * here cancels one started earlier.
 */
package keyboard.ui;

import app.camera2.OffsetSnapperKt;

import androidx.compose.animation.core.Animatable;
import androidx.compose.ui.input.pointer.PointerInputChange;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class DragChangeHandler implements Function2<PointerInputChange, Float, Unit> {
    public final int kind;
    public final Animatable animatable;
    public final CoroutineScope scope;
    public final float maxOffset;

    @Override // kotlin.jvm.functions.Function2
    public final Unit invoke(PointerInputChange change, Float amount) {
        switch (this.kind) {
            case 0:
                PointerInputChange $this$pointerInput = change;
                float dragAmount = ((Number) amount).floatValue();
                // Consuming marks the change as handled, so other pointer handlers in the chain
                // see it as already used.
                $this$pointerInput.consume();
                // The launched lambda captures this event's dragAmount and passes 0 as the lower
                // bound and maxOffset as the upper bound.
                BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (s, cont) -> DragSnapKt.snapDragBy(this.animatable, dragAmount, 0f, this.maxOffset, (kotlin.coroutines.Continuation) cont));
                return Unit.INSTANCE;
            default:
                PointerInputChange $this$pointerInput2 = change;
                float dragAmount2 = ((Number) amount).floatValue();
                $this$pointerInput2.consume();
                // This path passes only maxOffset and no lower bound.
                BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (s, cont) -> OffsetSnapperKt.offsetSnapper(this.animatable, dragAmount2, this.maxOffset, (kotlin.coroutines.Continuation) cont));
                return Unit.INSTANCE;
        }
    }

    /**
     * Here kind comes from the caller rather than being fixed by the constructor: 0 selects
     * snapDragBy and every other value selects offsetSnapper.
     */
    public DragChangeHandler(CoroutineScope coroutineScope, Animatable animatable, float maxOffset, int kind) {
        this.kind = kind;
        this.scope = coroutineScope;
        this.animatable = animatable;
        this.maxOffset = maxOffset;
    }
}
