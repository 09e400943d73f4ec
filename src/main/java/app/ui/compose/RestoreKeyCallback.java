/*
 * Handles the result of a key restore. On success it sets a status message and continues to log in
 * with the same key. It hands a result handler the busy, error, loaded, result and status states
 * so the login can report back. On failure it stops the busy indicator and shows the supplied
 * error or a default message.
 */
package app.ui.compose;

import pelvivel.ActionResultHandler;

/** Handles the key restore result: on success logs in with the key, otherwise clears the busy flag and shows the error. */
public final class RestoreKeyCallback implements kotlin.jvm.functions.Function2 {
	public final androidx.compose.runtime.MutableState errorState;
	public final String key;
	public final su.garrotec.viewmodel.GarrotecViewModel viewModel;
	public final androidx.compose.runtime.MutableState busyState;
	public final androidx.compose.runtime.MutableState statusText;
	public final androidx.compose.runtime.MutableState resultState;
	public final androidx.compose.runtime.MutableState loadedState;
	public RestoreKeyCallback(su.garrotec.viewmodel.GarrotecViewModel viewModel, String key, androidx.compose.runtime.MutableState statusText, androidx.compose.runtime.MutableState busyState, androidx.compose.runtime.MutableState errorState, androidx.compose.runtime.MutableState loadedState, androidx.compose.runtime.MutableState resultState) {
		this.viewModel = viewModel;
		this.key = key;
		this.statusText = statusText;
		this.busyState = busyState;
		this.errorState = errorState;
		this.loadedState = loadedState;
		this.resultState = resultState;
	}
	@Override
	public Object invoke(Object restoredObj, Object errorObj) {
		boolean restored = ((Boolean) restoredObj).booleanValue();
		String error = (String) errorObj;
		var statusText = this.statusText;
		var errorState = this.errorState;
		var busyState = this.busyState;
		var resultState = this.resultState;
		var loadedState = this.loadedState;
		if (restored) {
			// The busy flag stays set here because the login that follows is still running; the
			// handler is given busyState to clear it later.
			statusText.setValue("Ключ восстановлен, входим…");
			// The handler is built with kind 2 and all five states, so login results land in the
			// same states this screen reads.
			ActionResultHandler callback = new ActionResultHandler(busyState, errorState, loadedState, resultState, statusText, 2);
			viewModel.loginAfterRestore(key, callback);
		} else {
			busyState.setValue(Boolean.FALSE);
			// When no error text is supplied, a fixed fallback message is shown.
			statusText.setValue(error != null ? error : "Не удалось восстановить ключ");
		}
		return kotlin.Unit.INSTANCE;
	}
}
