/*
 * Callback that launches a coroutine in the captured scope to move the captured Animatable. The
 * kind passed to the constructor picks the suspend body. Kinds 0, 2 and 4, and any other value not
 * listed, launch AnimateToZeroSuspend. Kind 1 launches ResetOffsetEffect, and kind 3 launches
 * resetOffsetJob. Each invoke starts a new coroutine with an empty context and default start, then
 * returns Unit without waiting for it to finish.
 */
package keyboard.ui;

import app.ui.compose.AnimateToZeroSuspend;

import androidx.compose.animation.core.Animatable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class LaunchCoroutineInvoker implements Function0<Unit> {

    public final int kind;

    public final CoroutineScope owner;

    public final Animatable animatable;

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        switch (this.kind) {
            case 0:
                // A new AnimateToZeroSuspend is built on each call, so successive launches do not
                // share one suspend object.
                BuildersKt.launch(this.owner, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AnimateToZeroSuspend(this.animatable));
                return Unit.INSTANCE;
            case 1:
                // Only kind 1 also hands the launched coroutine's own scope s to the effect,
                // together with the Animatable.
                BuildersKt.launch(this.owner, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (s, cont) -> app.camera2.ResetOffsetEffectKt.ResetOffsetEffect(s, this.animatable, (kotlin.coroutines.Continuation) cont));
                return Unit.INSTANCE;
            case 2:
                BuildersKt.launch(this.owner, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AnimateToZeroSuspend(this.animatable));
                return Unit.INSTANCE;
            case 3:
                // Kind 3 passes just the Animatable and the continuation to resetOffsetJob.
                BuildersKt.launch(this.owner, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (s, cont) -> app.camera2.ResetOffsetJobKt.resetOffsetJob(this.animatable, (kotlin.coroutines.Continuation) cont));
                return Unit.INSTANCE;
            case 4:
                BuildersKt.launch(this.owner, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AnimateToZeroSuspend(this.animatable));
                return Unit.INSTANCE;
            default:
                BuildersKt.launch(this.owner, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AnimateToZeroSuspend(this.animatable));
                return Unit.INSTANCE;
        }
    }

    /**
     * kind comes from the caller; only 1 and 3 leave the AnimateToZeroSuspend path.
     */
    public LaunchCoroutineInvoker(CoroutineScope $coroutineScope, Animatable animatable, int kind) {
        this.kind = kind;
        this.owner = $coroutineScope;
        this.animatable = animatable;
    }
}
