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
        final MutableState progress = this.stateA;
        final MutableState progress2 = this.stateB;
        final MutableState mutableState = this.stateW;
        final MutableState mutableState2 = this.stateX;
        final GarrotecApplication garrotecApplication = this.stateY2;
        final MutableState mutableState3 = this.stateZ;
        NextCasesPageCoroutine block = new NextCasesPageCoroutine(mutableState, mutableState2, mutableState3, progress,
                progress2, garrotecApplication);
        // The trailing 3 is passed to the launcher unchanged, as the variant pick in tintSource
        // does too.
        BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, block);
    }

    private final void tintSource() {
        final MutableState progress = this.stateA;
        final MutableState progress2 = this.stateB;
        final MutableState mutableState = this.stateW;
        final MutableState mutableState2 = this.stateX;
        final GarrotecApplication garrotecApplication = this.stateY2;
        final MutableState mutableState3 = this.stateZ;
        ScrollPositionCoroutine block = new ScrollPositionCoroutine(mutableState, mutableState2, mutableState3, progress, progress2,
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

    public LaunchScopedAction(CoroutineScope scope, MutableState mutableState, MutableState mutableState2,
            GarrotecApplication garrotecApplication, MutableState mutableState3, MutableState mutableState4,
            MutableState mutableState5, int variant) {
        this.switching_field = variant;
        this.scope = scope;
        this.stateW = mutableState;
        this.stateX = mutableState2;
        this.stateY2 = garrotecApplication;
        this.stateZ = mutableState3;
        this.stateA = mutableState4;
        this.stateB = mutableState5;
    }
}
