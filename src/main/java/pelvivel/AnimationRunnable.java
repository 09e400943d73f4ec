/*
 * Holds everything a swipe needs to settle (the measured width and height states, the two offset
 * animatables, the Swipe, a coroutine scope and a callback) so the settle step can run later as a
 * no-argument function. Calling invoke hands all seven captured values, in constructor order, to
 * SwipeUi.settleSwipe and returns Unit. Nothing is read or changed between construction and that
 * call.
 */
package pelvivel;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableFloatState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class AnimationRunnable implements Function0 {

    // Every kind settles the swipe the same way.
    public final int kind;

    public final MutableFloatState widthPx;

    public final MutableFloatState heightPx;

    public final Animatable offsetX;

    public final Swipe swipe;

    public final Animatable offsetY;

    public final CoroutineScope scope;

    public final Function1 callback;

    /**
     * The trailing int is stored only as kind. Every branch of invoke makes the identical call, so
     * any value, including a negative or one above 2, gives the same behaviour.
     */
    public AnimationRunnable(MutableFloatState widthPx, MutableFloatState heightPx, Animatable offsetX, Swipe swipe, Animatable offsetY, CoroutineScope coroutineScope, Function1 onAction, int i) {
        this.kind = i;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
        this.offsetX = offsetX;
        this.swipe = swipe;
        this.offsetY = offsetY;
        this.scope = coroutineScope;
        this.callback = onAction;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                SwipeUi.settleSwipe(this.widthPx, this.heightPx, this.offsetX, this.swipe, this.offsetY, this.scope, this.callback);
                return Unit.INSTANCE;
            case 1:
                SwipeUi.settleSwipe(this.widthPx, this.heightPx, this.offsetX, this.swipe, this.offsetY, this.scope, this.callback);
                return Unit.INSTANCE;
            case 2:
                SwipeUi.settleSwipe(this.widthPx, this.heightPx, this.offsetX, this.swipe, this.offsetY, this.scope, this.callback);
                return Unit.INSTANCE;
            default:
                SwipeUi.settleSwipe(this.widthPx, this.heightPx, this.offsetX, this.swipe, this.offsetY, this.scope, this.callback);
                return Unit.INSTANCE;
        }
    }
}
