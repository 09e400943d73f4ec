package pelvivel;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableFloatState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

/**
 * Carries the swipe state and animations into settleSwipe as a no-argument callback.
 */
public final class AnimationRunnable implements Function0 {

    // Every kind settles the swipe the same way.
    public final int kind;

    public final MutableFloatState firstState;

    public final MutableFloatState secondState;

    public final Animatable firstAnimatable;

    public final Swipe swipe;

    public final Animatable secondAnimatable;

    public final CoroutineScope scope;

    public final Function1 callback;

    public AnimationRunnable(MutableFloatState mutableFloatState, MutableFloatState mutableFloatState2, Animatable animatable, Swipe swipe, Animatable animatable2, CoroutineScope coroutineScope, Function1 function1, int i) {
        this.kind = i;
        this.firstState = mutableFloatState;
        this.secondState = mutableFloatState2;
        this.firstAnimatable = animatable;
        this.swipe = swipe;
        this.secondAnimatable = animatable2;
        this.scope = coroutineScope;
        this.callback = function1;
    }

    @Override
    public final Object invoke() {
        // All branches make the same call, so kind has no effect on behaviour.
        switch (this.kind) {
            case 0:
                SwipeUi.settleSwipe(this.firstState, this.secondState, this.firstAnimatable, this.swipe, this.secondAnimatable, this.scope, this.callback);
                return Unit.INSTANCE;
            case 1:
                SwipeUi.settleSwipe(this.firstState, this.secondState, this.firstAnimatable, this.swipe, this.secondAnimatable, this.scope, this.callback);
                return Unit.INSTANCE;
            case 2:
                SwipeUi.settleSwipe(this.firstState, this.secondState, this.firstAnimatable, this.swipe, this.secondAnimatable, this.scope, this.callback);
                return Unit.INSTANCE;
            default:
                SwipeUi.settleSwipe(this.firstState, this.secondState, this.firstAnimatable, this.swipe, this.secondAnimatable, this.scope, this.callback);
                return Unit.INSTANCE;
        }
    }
}
