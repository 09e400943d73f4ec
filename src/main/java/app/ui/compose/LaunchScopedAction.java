/*
 * Click action that launches one of two coroutines in the captured scope. Variant 0 launches a
 * ScrollPositionCoroutine and any other value a NextCasesPageCoroutine. Both receive the same five
 * MutableState holders and the application object. invoke returns once the coroutine is launched,
 * not when it finishes. Each call starts a new coroutine, and nothing here prevents a second
 * launch while an earlier one is still running.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import su.garrotec.GarrotecApplication;

public final class LaunchScopedAction implements Function0<Unit> {
    public final int switching_field;

    public final MutableState pageState;

    public final MutableState loadingState;

    public final GarrotecApplication garrotecApplication;

    public final MutableState reportsState;

    public final MutableState moreState;

    public final MutableState messageState;

    public final CoroutineScope scope;

    private final void buttonKind() {
        // The coroutine gets the same state objects, not copies of their values, so its writes
        // reach every reader of these states.
        final MutableState moreState = this.moreState;
        final MutableState messageState = this.messageState;
        final MutableState pageState = this.pageState;
        final MutableState loadingState = this.loadingState;
        final GarrotecApplication garrotecApplication = this.garrotecApplication;
        final MutableState reportsState = this.reportsState;
        // The coroutine takes pages, loading, reports, more and message, then the application,
        // which differs from the constructor order. Swapping two MutableState arguments would
        // still compile because they share a raw type.
        NextCasesPageCoroutine block = new NextCasesPageCoroutine(pageState, loadingState, reportsState, moreState,
                messageState, garrotecApplication);
        // EmptyCoroutineContext adds nothing to the scope's context, and CoroutineStart.DEFAULT
        // schedules the block right away. The returned Job is discarded, so only cancelling the
        // scope can stop this launch.
        BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, block);
    }

    private final void tintSource() {
        final MutableState moreState = this.moreState;
        final MutableState messageState = this.messageState;
        final MutableState pageState = this.pageState;
        final MutableState loadingState = this.loadingState;
        final GarrotecApplication garrotecApplication = this.garrotecApplication;
        final MutableState reportsState = this.reportsState;
        ScrollPositionCoroutine block = new ScrollPositionCoroutine(pageState, loadingState, reportsState, moreState, messageState,
                garrotecApplication);
        BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, block);
    }

    @Override
    public Unit invoke() {
        // Only 0 picks the scroll variant. Values 1, 2 or a negative number all run buttonKind.
        switch (this.switching_field) {
            case 0:
                tintSource();
                return Unit.INSTANCE;
            default:
                buttonKind();
                return Unit.INSTANCE;
        }
    }

    public LaunchScopedAction(CoroutineScope scope, MutableState pageState, MutableState loadingState,
            GarrotecApplication garrotecApplication, MutableState reportsState, MutableState moreState,
            MutableState messageState, int variant) {
        this.switching_field = variant;
        this.scope = scope;
        this.pageState = pageState;
        this.loadingState = loadingState;
        this.garrotecApplication = garrotecApplication;
        this.reportsState = reportsState;
        this.moreState = moreState;
        this.messageState = messageState;
    }
}
