/*
 * Serves as a click action that closes a sheet and starts the permission check for either a voice
 * message or a video call. It captures every state the check needs and forwards them all together,
 * adding the request type chosen by the kind field. Kind 0 requests a voice message; every other
 * kind requests a video call.
 */
package app.ui.compose;

import android.content.Context;

/** Clears the sheet flag and forwards the voice-message or video-call type to the permission check. */
public final class DialogOpenAction implements kotlin.jvm.functions.Function0 {
	/**
	 * Only 0 is distinguished; any other value behaves like the video-call branch.
	 */
	public final int kind;
	public final androidx.compose.runtime.MutableState sheetState;
	public final Context context;
	public final app.media2.VoiceRecorder controller;
	public final su.garrotec.viewmodel.GarrotecViewModel viewModel;
	public final androidx.compose.runtime.MutableState loadingState;
	public final androidx.compose.runtime.MutableState draftState;
	public final androidx.compose.runtime.MutableState pendingState;
	public final androidx.compose.runtime.MutableIntState pageIndex;
	public final androidx.compose.runtime.MutableState errorState;
	public final androidx.compose.runtime.MutableState resultState;
	public final androidx.compose.runtime.MutableIntState tabIndex;
	public final androidx.compose.runtime.MutableState typeState;
	/**
	 * Arguments arrive in a different order from the field declarations, so callers must follow
	 * this parameter list, not the field list.
	 */
	public DialogOpenAction(androidx.compose.runtime.MutableState sheetState, Context context, app.media2.VoiceRecorder controller, su.garrotec.viewmodel.GarrotecViewModel viewModel, androidx.compose.runtime.MutableState typeState, androidx.compose.runtime.MutableState loadingState, androidx.compose.runtime.MutableIntState tabIndex, androidx.compose.runtime.MutableState draftState, androidx.compose.runtime.MutableState errorState, androidx.compose.runtime.MutableIntState pageIndex, androidx.compose.runtime.MutableState pendingState, androidx.compose.runtime.MutableState resultState, int kind) {
		this.kind = kind;
		this.sheetState = sheetState;
		this.context = context;
		this.controller = controller;
		this.viewModel = viewModel;
		this.typeState = typeState;
		this.loadingState = loadingState;
		this.tabIndex = tabIndex;
		this.draftState = draftState;
		this.errorState = errorState;
		this.pageIndex = pageIndex;
		this.pendingState = pendingState;
		this.resultState = resultState;
	}
	@Override
	public Object invoke() {
		switch (kind) {
			case 0: {
				// The sheet flag is cleared before the check runs, so the sheet is already hidden
				// when any permission prompt or follow-up state change happens.
				MessageDialogs.writeFlag(sheetState, false);
				PendingRequest kind = PendingRequest.VOICE_MESSAGE;
				// The eleven captured values are passed in the exact order the check expects,
				// followed by the request type.
				MessageDialogs.checkPermissionsThenProceed(context, controller, viewModel, typeState, loadingState, tabIndex, draftState, errorState, pageIndex, pendingState, resultState, kind);
				return kotlin.Unit.INSTANCE;
			}
			default: {
				// This branch clears the flag through setFlag, while the voice branch uses
				// writeFlag.
				MessageDialogs.setFlag(sheetState, false);
				PendingRequest kind = PendingRequest.VIDEO_CALL;
				MessageDialogs.checkPermissionsThenProceed(context, controller, viewModel, typeState, loadingState, tabIndex, draftState, errorState, pageIndex, pendingState, resultState, kind);
				return kotlin.Unit.INSTANCE;
			}
		}
	}
}
