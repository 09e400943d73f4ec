package app.ui.compose;

import androidx.compose.runtime.MutableState;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import su.garrotec.GarrotecApplication;

/**
 * Runs one of two coroutine blocks on the captured scope, picked by switching_field; both blocks
 * get the same five states and the application.
 */
public final class LaunchScopedAction implements Function0<Unit> {
    public final int switching_field;

    public final MutableState stateW;

    public final MutableState stateX;

    public final GarrotecApplication stateY2;

    public final MutableState stateZ;

    public final MutableState stateA;

    public final MutableState stateB;

    public final CoroutineScope scope;

    /**
     * Any switching_field other than 0 lands here; the block starts on scope with the same
     * arguments tintSource passes.
     */
    private final void buttonKind() {
        final MutableState moreState = this.stateA;
        final MutableState messageState = this.stateB;
        final MutableState pageState = this.stateW;
        final MutableState loadingState = this.stateX;
        final GarrotecApplication garrotecApplication = this.stateY2;
        final MutableState reportsState = this.stateZ;
        NextCasesPageCoroutine block = new NextCasesPageCoroutine(pageState, loadingState, reportsState, moreState,
                messageState, garrotecApplication);
        // The trailing 3 is passed to the launcher unchanged, as the variant pick in tintSource
        // does too.
        BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, block);
    }

    private final void tintSource() {
        final MutableState moreState = this.stateA;
        final MutableState messageState = this.stateB;
        final MutableState pageState = this.stateW;
        final MutableState loadingState = this.stateX;
        final GarrotecApplication garrotecApplication = this.stateY2;
        final MutableState reportsState = this.stateZ;
        ScrollPositionCoroutine block = new ScrollPositionCoroutine(pageState, loadingState, reportsState, moreState, messageState,
                garrotecApplication);
        BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, block);
    }

    @Override
    public Unit invoke() {
        // Only 0 selects tintSource; every other value, negative ones included, falls to
        // buttonKind.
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
        this.stateW = pageState;
        this.stateX = loadingState;
        this.stateY2 = garrotecApplication;
        this.stateZ = reportsState;
        this.stateA = moreState;
        this.stateB = messageState;
    }
}
