/*
 * Handles one pointer event as a Function2 of a PointerInputChange and a Float. It marks the
 * change consumed and launches a coroutine in the stored scope that animates the shared Animatable
 * with that value, and the kind picks which job class does the animating. invoke returns once the
 * job is launched, without waiting for it to finish.
 */
package pelvivel;

import app.ui.compose.AnimateOffsetSuspend;

import androidx.compose.animation.core.Animatable;
import androidx.compose.ui.input.pointer.PointerInputChange;

import app.camera2.NudgeOffsetJob;
import app.camera2.SnapOffsetLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;

public final class DragAnimationHandler implements Function2 {
    public final int kind;
    public final CoroutineScope scope;
    public final Animatable animatable;

    /**
     * Argument order puts kind last.
     */
    public DragAnimationHandler(CoroutineScope scope, Animatable animatable, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.animatable = animatable;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        final PointerInputChange change = (PointerInputChange) obj;
        final float floatValue = ((Float) obj2).floatValue();
        // Each kind consumes the pointer change and launches its own animation job with the drag amount.
        switch (i) {
            case 0:
                change.consume();
                // The empty context and default start mean the job runs on the scope's own context
                // and is scheduled right away.
                BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new DragSettleJob(this.animatable, floatValue, null));
                return Unit.INSTANCE;
            case 1:
                change.consume();
                BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SnapOffsetLambda(this.animatable, floatValue, null));
                return Unit.INSTANCE;
            case 2:
                change.consume();
                BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new NudgeOffsetJob(this.animatable, floatValue, null));
                return Unit.INSTANCE;
            // Kind 3 and any other value use AnimateOffsetSuspend, which, unlike the other jobs,
            // takes no third argument.
            default:
                change.consume();
                BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AnimateOffsetSuspend(this.animatable, floatValue));
                return Unit.INSTANCE;
        }
    }
}
