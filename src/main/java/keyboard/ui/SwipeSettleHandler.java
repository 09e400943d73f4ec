/*
 * Callback for the end of a swipe, with two behaviours fixed by the constructor. Kind 0 launches
 * SwipeSettleEffect in the captured scope with the Animatable, threshold and onSettle. Kind 1
 * reads the accumulated drag from a MutableFloatState and resets it to 0. It then calls onSettle
 * when the value was at or below minus threshold, or the Function0 kept in owner when it was at or
 * above threshold; between those it calls nothing. owner and state are typed Object because their
 * types differ by kind.
 */
package keyboard.ui;

import app.ui.compose.RecordingGlass;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableFloatState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class SwipeSettleHandler implements Function0 {
    public final int kind;
    public final Object owner;
    public final float threshold;
    public final Function0 onSettle;
    public final Object state;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // A new effect is built per call, and the trailing null is passed as its last
                // constructor argument.
                SwipeSettleEffect effect = new SwipeSettleEffect((Animatable) this.state, this.threshold, this.onSettle, null);
                BuildersKt.launch((CoroutineScope) this.owner, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, effect);
                break;
            default:
                int level = RecordingGlass.defaultLevel;
                MutableFloatState accum = (MutableFloatState) this.state;
                // -1 past the negative threshold, 1 past the positive one, 0 in between
                int it;
                // Worked case with threshold 40: an accumulated value of -55 gives -1, 55 gives 1,
                // and 10 gives 0. With threshold 0 a value of exactly 0 already counts as -1.
                if (accum.getFloatValue() <= -this.threshold) {
                    it = -1;
                } else if (accum.getFloatValue() >= this.threshold) {
                    it = 1;
                } else {
                    it = 0;
                }
                // The reset happens before either callback runs, so a callback that reads accum
                // sees 0 and the next swipe accumulates from zero.
                accum.setFloatValue(0.0f);
                if (it != -1) {
                    if (it == 1) {
                        ((Function0) this.owner).invoke();
                    }
                } else {
                    this.onSettle.invoke();
                }
                break;
        }
        return Unit.INSTANCE;
    }

    public SwipeSettleHandler(CoroutineScope $coroutineScope, Animatable animatable, float threshold, Function0 onSettle) {
        this.kind = 0;
        this.owner = $coroutineScope;
        this.state = animatable;
        this.threshold = threshold;
        this.onSettle = onSettle;
    }

    /**
     * In this kind owner holds onLeft, which is called for a value at or above threshold; onSettle
     * is called for a value at or below minus threshold.
     */
    public SwipeSettleHandler(float threshold, Function0 onSettle, Function0 onLeft, MutableFloatState accum) {
        this.kind = 1;
        this.threshold = threshold;
        this.onSettle = onSettle;
        this.owner = onLeft;
        this.state = accum;
    }
}
