package app.ui.compose;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableState;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Dismiss handler: when the condition state is true it plays the dismiss animation, otherwise it
 * calls the fallback directly.
 */
public final class ConditionalAction2 implements Function0 {
    public final int kind;
    public final Animatable animation;
    public final Function0 fallback;
    public final MutableState condition;
    public final MutableState expandedState;
    public final Function0 onFinished;
    public final MutableState progressState;
    public final CoroutineScope scope;

    public ConditionalAction2(Function0 function0, MutableState mutableState, CoroutineScope compositionCoroutineScope, MutableState mutableState2, MutableState mutableState3, Animatable animatable, Function0 function02, int i) {
        this.kind = i;
        this.fallback = function0;
        this.condition = mutableState;
        this.scope = compositionCoroutineScope;
        this.expandedState = mutableState2;
        this.progressState = mutableState3;
        this.animation = animatable;
        this.onFinished = function02;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        MutableState state;
        // Both branches run identical code, so the value of kind never changes behavior here.
        switch (this.kind) {
            case 0:
                state = this.condition;
                if (((Boolean) state.getValue()).booleanValue()) {
                    // Receives the condition state itself, so the animation path can reset it as
                    // part of dismissing.
                    ViewOnceMediaScreens.triggerDismissAnimation(this.scope, state, this.expandedState, this.progressState, this.animation, this.onFinished);
                } else {
                    this.fallback.invoke();
                }
                break;
            default:
                state = this.condition;
                if (((Boolean) state.getValue()).booleanValue()) {
                    ViewOnceMediaScreens.triggerDismissAnimation(this.scope, state, this.expandedState, this.progressState, this.animation, this.onFinished);
                } else {
                    this.fallback.invoke();
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
