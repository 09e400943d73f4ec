/*
 * Click action that acts only when friendState currently holds a friend. It then hands that friend
 * to BitmapSource.onFriendSelected, together with haptics, an animatable, a snapshot state map,
 * density, a coroutine scope, the view model, a share payload and eleven mutable states, including
 * friendState itself. The state objects themselves are passed, not their current values, so
 * onFriendSelected can read and write them. With no friend it does nothing and returns Unit.
 */
package app.ui.compose;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.unit.Density;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.share.SharePayload;
import su.garrotec.viewmodel.Friend;
import su.garrotec.viewmodel.GarrotecViewModel;
import kotlinx.coroutines.CoroutineScope;

public final class FriendSelectAction2 implements Function0 {
	/**
	 * Read on every invoke; a null value makes the click a no-op.
	 */
	public final MutableState friendState;
	public final androidx.compose.ui.hapticfeedback.HapticFeedback haptics;
	public final androidx.compose.animation.core.Animatable animatable;
	public final androidx.compose.runtime.snapshots.SnapshotStateMap stateMap;
	public final androidx.compose.ui.unit.Density density;
	public final CoroutineScope scope;
	public final su.garrotec.viewmodel.GarrotecViewModel viewModel;
	public final SharePayload callbacks;
	public final MutableState selectedState;
	public final MutableState titleState;
	public final MutableState bodyState;
	public final MutableState pickedState;
	public final MutableState loadingState;
	public final MutableState errorState;
	public final MutableState confirmState;
	public final MutableState visibleState;
	public final MutableState sheetState;
	public final MutableState pendingState;

	/**
	 * Constructor parameter names differ from the fields they fill: state becomes friendState,
	 * progress becomes animatable, and refs becomes stateMap.
	 */
	public FriendSelectAction2(MutableState state, androidx.compose.ui.hapticfeedback.HapticFeedback haptics, androidx.compose.animation.core.Animatable progress, androidx.compose.runtime.snapshots.SnapshotStateMap refs, androidx.compose.ui.unit.Density density, CoroutineScope scope, su.garrotec.viewmodel.GarrotecViewModel viewModel, SharePayload callbacks, MutableState selectedState, MutableState titleState, MutableState bodyState, MutableState pickedState, MutableState loadingState, MutableState errorState, MutableState confirmState, MutableState visibleState, MutableState sheetState, MutableState pendingState) {
		this.friendState = state;
		this.haptics = haptics;
		this.animatable = progress;
		this.stateMap = refs;
		this.density = density;
		this.scope = scope;
		this.viewModel = viewModel;
		this.callbacks = callbacks;
		this.selectedState = selectedState;
		this.titleState = titleState;
		this.bodyState = bodyState;
		this.pickedState = pickedState;
		this.loadingState = loadingState;
		this.errorState = errorState;
		this.confirmState = confirmState;
		this.visibleState = visibleState;
		this.sheetState = sheetState;
		this.pendingState = pendingState;
	}

	@Override
	public final Object invoke() {
		// The value is read once, and that reference is what gets passed on. A change to
		// friendState during the call does not change which friend is handled.
		Friend friend = (Friend)this.friendState.getValue();
		if (friend != null) {
			// Fields are copied into locals before the call; the copies do not change behaviour.
			androidx.compose.ui.hapticfeedback.HapticFeedback haptics2 = this.haptics;
			androidx.compose.animation.core.Animatable progress = this.animatable;
			androidx.compose.runtime.snapshots.SnapshotStateMap refs = this.stateMap;
			androidx.compose.ui.unit.Density density = this.density;
			CoroutineScope scope = this.scope;
			su.garrotec.viewmodel.GarrotecViewModel viewModel = this.viewModel;
			SharePayload callbacks = this.callbacks;
			MutableState selectedState = this.selectedState;
			MutableState titleState = this.titleState;
			MutableState friendState = this.friendState;
			MutableState bodyState = this.bodyState;
			MutableState pickedState = this.pickedState;
			MutableState loadingState = this.loadingState;
			MutableState errorState = this.errorState;
			MutableState confirmState = this.confirmState;
			MutableState visibleState = this.visibleState;
			MutableState sheetState = this.sheetState;
			MutableState pendingState = this.pendingState;
			// Eleven of these arguments share the MutableState type, so swapping two would still
			// compile. The order here must match onFriendSelected's parameter list exactly,
			// including friendState between titleState and bodyState.
			BitmapSource.onFriendSelected(haptics2, progress, refs, density, scope, viewModel, callbacks, selectedState, titleState, friendState, bodyState, pickedState, loadingState, errorState, confirmState, visibleState, sheetState, pendingState, friend);
		}
		return Unit.INSTANCE;
	}
}
