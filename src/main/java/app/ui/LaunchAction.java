/*
 * Starts a coroutine as a Function0 action, choosing between two jobs by mode. Mode 0 sets
 * flagState on the caller's thread, then launches RecoveryCodesCoroutine in the scope's own
 * context. Mode 1 launches ImapStatusCoroutine on the IO dispatcher. invoke returns at once and
 * drops the Job, so only the scope can cancel the work.
 */
package app.ui;

import ui.chat.Dimens;
import app.ui.compose.ImapStatusCoroutineKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import su.garrotec.viewmodel.GarrotecViewModel;

public final class LaunchAction implements Function0 {
    public final int mode;
    public final CoroutineScope scope;
    public final MutableState flagState, loadingState, errorState, resultState;
    public final GarrotecViewModel viewModel;

    /**
     * The two constructors differ only in parameter order and in the mode they set: 0 here and 1
     * in the other.
     */
    public LaunchAction(CoroutineScope scope, MutableState flagState, GarrotecViewModel viewModel, MutableState loadingState, MutableState errorState, MutableState resultState) {
	mode = 0;
        this.scope = scope;
        this.flagState = flagState;
        this.viewModel = viewModel;
        this.loadingState = loadingState;
        this.errorState = errorState;
        this.resultState = resultState;
    }

    public LaunchAction(CoroutineScope scope, GarrotecViewModel viewModel, MutableState flagState, MutableState loadingState, MutableState errorState, MutableState resultState) {
	mode = 1;
        this.scope = scope;
        this.viewModel = viewModel;
        this.flagState = flagState;
        this.loadingState = loadingState;
        this.errorState = errorState;
        this.resultState = resultState;
    }

    @Override
    public final Object invoke() {
	GarrotecViewModel viewModel = this.viewModel;

	switch (mode) {
	    case 0 -> {
		MutableState state = flagState;
                // Set before launch, so the flag is already true by the time the coroutine body
                // starts.
                state.setValue(true);
                // Flag 3 means default dispatcher and start; mode 1 passes Dispatchers.getIO() with
                // flag 2, so only start stays default.
                BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (s, cont) -> { RecoveryCodesCoroutineKt.RecoveryCodesCoroutine(viewModel, resultState, state, loadingState, errorState); return Unit.INSTANCE; });
	    }
	    // Any mode but 0 lands here. This routine gets the states as flag, loading, error, result,
	    // while mode 0 passes result first.
	    default -> {
                float cardHeight = app.ui.compose.ProfileComponents.CardHeight;
                BuildersKt.launch(scope, Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, (s, cont) -> ImapStatusCoroutineKt.ImapStatusCoroutine(viewModel, flagState, loadingState, errorState, resultState, (kotlin.coroutines.Continuation) cont));
	    }
	}
	return Unit.INSTANCE;
    }
}
