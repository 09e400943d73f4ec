/*
 * Runs one of five animation-and-callback behaviours on a shared Animatable when invoked as a
 * no-argument function, chosen by the action code fixed at construction. Animations start through
 * BuildersKt.launch in the stored scope, so invoke returns before they finish. The codes differ in
 * when the callback runs: right away, only when nothing needs animating, or later, when the
 * launched coroutine that was handed the callback reaches it.
 */
package app.ui.compose;

import androidx.compose.animation.core.Animatable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class AnimatedAction implements Function0<Unit> {
    /**
     * Selects the branch in invoke: 0 to 3 are handled by name, and any other value, negative ones
     * included, takes the default branch.
     */
    public final int action;
    public final Animatable animatable;
    public final CoroutineScope scope;
    public final Function0 callback;

    public AnimatedAction(CoroutineScope taskScope, Animatable animatable, Function0 callback, int action) {
        this.action = action;
        this.scope = taskScope;
        this.animatable = animatable;
        this.callback = callback;
    }

    /**
     * Sets the same four fields as the constructor above; the two differ only in the order of the
     * callback and animatable parameters.
     */
    public AnimatedAction(CoroutineScope taskScope, Function0 callback, Animatable animatable, int action) {
        this.action = action;
        this.scope = taskScope;
        this.callback = callback;
        this.animatable = animatable;
    }

    /**
     * Fixes action to 0, the branch that either calls back at once or animates to zero.
     */
    public AnimatedAction(Function0 callback, Animatable animatable, CoroutineScope taskScope) {
        this.action = 0;
        this.animatable = animatable;
        this.scope = taskScope;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        Function0 callback = this.callback;
        Animatable animatable = this.animatable;
        switch (this.action) {
            case 0:
                // Casts the current value to Number, so the Animatable must hold a numeric value.
                // The comparison is exact: 0.0f and -0.0f both match and run the callback now,
                // while 0.001f starts the animation instead, and this branch never calls the
                // callback itself.
                if (((Number) animatable.getValue()).floatValue() == 0.0f) {
                    callback.invoke();
                    return Unit.INSTANCE;
                }
                BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (scope, cont) -> new AnimateToZero(animatable).animateToZero((kotlin.coroutines.Continuation) cont));
                return Unit.INSTANCE;
            case 1:
                kotlin.jvm.functions.Function2 bounceAnimation3 = (scope, cont) -> BounceAnimation3Kt.BounceAnimation3((CoroutineScope) scope, animatable, (kotlin.coroutines.Continuation) cont);
                CoroutineScope taskScope = this.scope;
                BuildersKt.launch(taskScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, bounceAnimation3);
                // Runs right after launch returns, so the callback does not wait for the bounce
                // animation; case 2 behaves the same way.
                callback.invoke();
                return Unit.INSTANCE;
            case 2:
                kotlin.jvm.functions.Function2 scaleBounceAnimation = (scope, cont) -> ScaleBounceAnimationKt.ScaleBounceAnimation(animatable, (kotlin.coroutines.Continuation) cont);
                CoroutineScope taskScope2 = this.scope;
                BuildersKt.launch(taskScope2, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, scaleBounceAnimation);
                callback.invoke();
                return Unit.INSTANCE;
            case 3:
                // The callback is passed into the coroutine object rather than called here, so it
                // runs whenever that coroutine reaches it.
                SlideOutThenInvoke slideOutThenInvoke = new SlideOutThenInvoke(animatable, callback);
                CoroutineScope taskScope3 = this.scope;
                BuildersKt.launch(taskScope3, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, slideOutThenInvoke);
                return Unit.INSTANCE;
            default:
                // As in case 3, the callback goes to the coroutine; codes such as 4 or -1 land
                // here.
                kotlin.jvm.functions.Function2 animateThenCallback = (scope, cont) -> AnimateThenCallbackKt.AnimateThenCallback(animatable, callback, (kotlin.coroutines.Continuation) cont);
                CoroutineScope taskScope4 = this.scope;
                BuildersKt.launch(taskScope4, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, animateThenCallback);
                return Unit.INSTANCE;
        }
    }
}
