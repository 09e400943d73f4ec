/*
 * A no-argument callback that performs one fixed write to the single MutableState it holds, with
 * the write chosen by the id given at construction, so one class serves as many separate click
 * handlers. Each call does exactly one setValue and returns Unit, and nothing else is read or kept
 * between calls. The value type held by the state must fit the chosen branch: some cases cast the
 * current value to List or Boolean, and others write a Boolean, null or a BackupPhase.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class AddOptionAction implements Function0 {
    /**
     * Branch selector, fixed at construction; ids 0 to 28 each have their own case, and every
     * other value, negatives included, goes to the default.
     */
    public final int classId;
    /**
     * Target of every write; the caller owns it and must give it a value type matching the chosen
     * id.
     */
    public final MutableState state;

    public AddOptionAction(int i, MutableState mutableState) {
        this.classId = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        // Cases 0 to 26 write or toggle booleans, 7 writes null, 12 appends to a list and 27 and
        // above write a BackupPhase; any id above 28 writes VERIFY.
        switch (this.classId) {
            // Ids 0 to 3, 5, 6, 14, 16, 18, 20 and 22 to 25 write false; ids 4, 8 to 11, 13, 17,
            // 19, 21 and 26 write true; none of these read the old value.
            case 0:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 1:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 2:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 3:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 4:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 5:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 6:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 7:
                // Writes null, so the state must accept a nullable value and its readers must
                // handle null.
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 8:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 9:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 10:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 11:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 12:
                MutableState mutableState = this.state;
                // Builds a new list with one empty string appended instead of changing the old
                // one, so the state receives a new value; e.g. ["a"] becomes ["a", ""]. The
                // current value must be a List.
                mutableState.setValue(CollectionsKt.plus((List) mutableState.getValue(), ""));
                return Unit.INSTANCE;
            case 13:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 14:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 15:
                MutableState mutableState2 = this.state;
                // Reads the current Boolean and writes its negation, so true becomes false and
                // false becomes true; the current value must be a non-null Boolean for the cast
                // and unboxing to work.
                mutableState2.setValue(Boolean.valueOf(!((Boolean) mutableState2.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 16:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 17:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 18:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 19:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 20:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 21:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 22:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 23:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 24:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 25:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 26:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 27:
                // Ids 27 and 28, together with the default, are the only branches that write
                // BackupPhase values.
                this.state.setValue(BackupPhase.WRITE);
                return Unit.INSTANCE;
            case 28:
                this.state.setValue(BackupPhase.CHOOSE);
                return Unit.INSTANCE;
            default:
                // Also reached by negative ids; e.g. -1 writes VERIFY, exactly as 29 does.
                this.state.setValue(BackupPhase.VERIFY);
                return Unit.INSTANCE;
        }
    }
}
