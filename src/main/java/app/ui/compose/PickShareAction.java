/*
 * Close or back action for the share flow, built in one of two modes chosen by constructor
 * overload. While the shared ShareStep state is PICK, both modes launch CloseShareSheetTask in the
 * given scope with the animatable and view model. Otherwise mode 0 does nothing, and mode 1 clears
 * the view model's pending share.
 */
package app.ui.compose;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableState;
import app.share.ShareStep;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import su.garrotec.viewmodel.GarrotecViewModel;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class PickShareAction implements Function0 {
	public final int mode;
	public final MutableState pickState;
	public final CoroutineScope scope;
	public final androidx.compose.animation.core.Animatable animatable;
	public final su.garrotec.viewmodel.GarrotecViewModel viewModel;

	/**
	 * This overload sets mode 0. The other overload, with the view model first, sets mode 1, so
	 * argument order alone picks the behaviour.
	 */
	public PickShareAction(MutableState pickState, CoroutineScope scope, androidx.compose.animation.core.Animatable animatable, su.garrotec.viewmodel.GarrotecViewModel viewModel) {
		super();
		this.mode = 0;
		this.pickState = pickState;
		this.scope = scope;
		this.animatable = animatable;
		this.viewModel = viewModel;
	}

	public PickShareAction(su.garrotec.viewmodel.GarrotecViewModel viewModel, MutableState pickState, CoroutineScope scope, androidx.compose.animation.core.Animatable animatable) {
		super();
		this.mode = 1;
		this.viewModel = viewModel;
		this.pickState = pickState;
		this.scope = scope;
		this.animatable = animatable;
	}

	@Override
	public final Object invoke() {
		switch (this.mode) {
			case 0:
				if ((ShareStep) this.pickState.getValue() == ShareStep.PICK) {
					GarrotecViewModel viewModel = this.viewModel;
					CloseShareSheetTask task = new CloseShareSheetTask(this.animatable, viewModel, null);
					// The launch is fire-and-forget: invoke returns at once while the task runs in
					// scope with no extra context and default start.
					BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, task);
				}
				return Unit.INSTANCE;
			default: {
				ShareStep step = (ShareStep) this.pickState.getValue();
				ShareStep pickStep = ShareStep.PICK;
				GarrotecViewModel viewModel = this.viewModel;
				if (step == pickStep) {
					CloseShareSheetTask task = new CloseShareSheetTask(this.animatable, viewModel, null);
					BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, task);
				} else {
					// Any step other than PICK, null included, skips the task and clears the
					// pending share directly.
					viewModel.setPendingShare(null);
				}
				return Unit.INSTANCE;
			}
		}
	}
}
