/*
 * Turns a float delta into a coroutine, launched in the captured scope, that moves the captured
 * Animatable. Kind 0 calls the animated delta routine and any other kind calls the snapping one;
 * both also receive the pill size in pixels. invoke returns Unit at once, so the movement runs
 * after the callback returns, and several quick calls can run side by side.
 */
package app.ui.compose;

import androidx.compose.animation.core.Animatable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;

public final class AnimationLaunchLambda implements Function1 {
    public final int kind;
    public final CoroutineScope $scope;
    public final Animatable $dragOffset;
    public final float $pillPx;

    public AnimationLaunchLambda(CoroutineScope compositionCoroutineScope, Animatable animatable, float f, int i) {
        this.kind = i;
        this.$scope = compositionCoroutineScope;
        this.$dragOffset = animatable;
        this.$pillPx = f;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument must be a Float; any other type throws ClassCastException before anything
        // is launched.
        float floatValue = ((Float) obj).floatValue();
        switch (this.kind) {
            case 0:
                BuildersKt.launch(this.$scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> AnimateDeltaLambdaKt.AnimateDeltaLambda(this.$dragOffset, floatValue, this.$pillPx, continuation));
                return Unit.INSTANCE;
            default:
                BuildersKt.launch(this.$scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> SnapOffsetDeltaKt.snapOffsetDelta(this.$dragOffset, floatValue, this.$pillPx, continuation));
                return Unit.INSTANCE;
        }
    }
}
