/*
 * Stamps the current time into the long state, then runs the wrapped action. The kind is stored
 * but every value takes the same path.
 */
package app.ui.compose;

/** Updates the long state, then runs the wrapped action. */
public final class StateResetAction implements kotlin.jvm.functions.Function0 {
	public final int kind;
	public final androidx.compose.runtime.MutableLongState longState;
	public final kotlin.jvm.functions.Function0 action;
	public StateResetAction(kotlin.jvm.functions.Function0 action, androidx.compose.runtime.MutableLongState longState, int kind) {
		this.kind = kind;
		this.longState = longState;
		this.action = action;
	}
	@Override
	public Object invoke() {
		// Kinds 0, 1 and any other value share one body.
		switch (kind) {
			case 0:
			case 1:
			default: {
				// The time is stamped before the action runs, so the action sees the updated
				// value.
				VideoPlayerGlassKt.stampCurrentTime(longState);
				action.invoke();
				return kotlin.Unit.INSTANCE;
			}
		}
	}
}
