/*
 * Dismisses the presence onboarding prompt. It records the onboarded preference and sets the
 * visibility state to false. Kind 0 only dismisses, and any other kind first turns presence on.
 */
package app.ui.compose;

/** Marks presence onboarding as done and hides the prompt; kind 1 enables presence first. */
public final class PresenceOnboardAction implements kotlin.jvm.functions.Function0 {
	public final int kind;
	public final su.garrotec.GarrotecApplication application;
	public final androidx.compose.runtime.MutableState visibleState;
	public PresenceOnboardAction(su.garrotec.GarrotecApplication application, androidx.compose.runtime.MutableState visibleState, int kind) {
		this.kind = kind;
		this.application = application;
		this.visibleState = visibleState;
	}
	@Override
	public Object invoke() {
		switch (kind) {
			case 0: {
				// apply() writes the preference asynchronously, so the prompt hides at once
				// without waiting for disk.
				application.getAppSettings().getPreferences().edit().putBoolean("presence_onboarded", true).apply();
				visibleState.setValue(Boolean.FALSE);
				return kotlin.Unit.INSTANCE;
			}
			default: {
				// Presence is enabled before the onboarded flag is stored, so the flag is never
				// set without presence also being switched on in this branch.
				application.appDependencies().setPresenceEnabled(true);
				application.getAppSettings().getPreferences().edit().putBoolean("presence_onboarded", true).apply();
				visibleState.setValue(Boolean.FALSE);
				return kotlin.Unit.INSTANCE;
			}
		}
	}
}
