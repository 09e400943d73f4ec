/*
 * Packs many small no-argument callbacks into one class. Each instance holds a Compose
 * MutableState and an integer selector, and invoke() uses the selector to decide what to write
 * into that state. Most branches store TRUE, FALSE or null directly, a few hand the state to
 * helpers in MessageDialogs or DocumentScreensKt, and one flips the current Boolean. Each call
 * returns Unit, so the object can stand in wherever a Kotlin () -> Unit is expected.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BooleanStateSetter implements Function0 {
    /**
     * Chooses the branch in invoke(). It is fixed at construction, so one instance always performs
     * the same write.
     */
    public final int classId;
    /**
     * The state written by invoke(). Depending on the branch, it is treated as holding a Boolean
     * or a nullable value.
     */
    public final MutableState state;

    public BooleanStateSetter(int i, MutableState mutableState) {
        this.classId = i;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Ids 0 to 28 each have their own case. Any other value, negative ones included, falls to
        // default and stores TRUE.
        switch (this.classId) {
            case 0:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 1:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 2:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 3:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 4:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 5:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 6:
                // Case 6 delegates to MessageDialogs.writeActive with false rather than setting
                // the value here.
                MessageDialogs.writeActive(this.state, false);
                return Unit.INSTANCE;
            case 7:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 8:
                // Storing null clears the state. Cases 8, 10, 13, 18 to 20, 22, 23 and 28 all do
                // this, so the states they are given must accept null.
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 9:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 10:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 11:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 12:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 13:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 14:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 15:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 16:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 17:
                // Cases 17, 21 and 26 go through DocumentScreensKt helpers, passing true, false
                // and true respectively.
                DocumentScreensKt.writeDialogShown(this.state, true);
                return Unit.INSTANCE;
            case 18:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 19:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 20:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 21:
                DocumentScreensKt.writeBooleanState(this.state, false);
                return Unit.INSTANCE;
            case 22:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 23:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 24:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 25:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 26:
                DocumentScreensKt.writeBooleanState(this.state, true);
                return Unit.INSTANCE;
            case 27:
                // Toggles the value: it reads the current value, unboxes it and writes the
                // opposite, so TRUE becomes FALSE. The cast and unboxing throw if the state holds
                // null or a non-Boolean.
                this.state.setValue(Boolean.valueOf(!((Boolean) this.state.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 28:
                this.state.setValue(null);
                return Unit.INSTANCE;
            default:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
        }
    }
}
