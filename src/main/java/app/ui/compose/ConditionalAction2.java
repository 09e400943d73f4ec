/*
 * Close handler for a view-once media screen. When the viewed flag is true, it starts the dismiss
 * animation through triggerDismissAnimation with the scope, the shatter states, the animatable and
 * the completion callback. Otherwise it calls the fallback, which closes without consuming.
 */
package app.ui.compose;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableState;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConditionalAction2 implements Function0 {
    public final int kind;
    public final Animatable animation;
    public final Function0 fallback;
    public final MutableState condition;
    public final MutableState shatterStarted;
    public final Function0 onFinished;
    public final MutableState shatterFinished;
    public final CoroutineScope scope;

    public ConditionalAction2(Function0 onCloseWithoutConsume, MutableState viewed, CoroutineScope compositionCoroutineScope, MutableState shatterStarted, MutableState shatterFinished, Animatable animatable, Function0 onConsumed, int i) {
        this.kind = i;
        this.fallback = onCloseWithoutConsume;
        this.condition = viewed;
        this.scope = compositionCoroutineScope;
        this.shatterStarted = shatterStarted;
        this.shatterFinished = shatterFinished;
        this.animation = animatable;
        this.onFinished = onConsumed;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        MutableState state;
        // Every kind value runs the same check and the same calls, so the stored integer does not
        // change the outcome.
        switch (this.kind) {
            case 0:
                state = this.condition;
                // condition must hold a Boolean; a null value fails the unboxing cast with an
                // exception.
                if (((Boolean) state.getValue()).booleanValue()) {
                    ViewOnceMediaScreens.triggerDismissAnimation(this.scope, state, this.shatterStarted, this.shatterFinished, this.animation, this.onFinished);
                } else {
                    // Only this path skips the animation and onFinished, leaving both shatter
                    // states as they were.
                    this.fallback.invoke();
                }
                break;
            default:
                state = this.condition;
                if (((Boolean) state.getValue()).booleanValue()) {
                    ViewOnceMediaScreens.triggerDismissAnimation(this.scope, state, this.shatterStarted, this.shatterFinished, this.animation, this.onFinished);
                } else {
                    this.fallback.invoke();
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
