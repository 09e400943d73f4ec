package app.ui.compose;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

/**
 * Shared click handler whose classId picks which write goes to the one state it holds, so the
 * state's value type must fit the chosen case.
 */
public final class AddOptionAction implements Function0 {
    public final int classId;
    public final MutableState channelStore;

    public AddOptionAction(int i, MutableState mutableState) {
        this.classId = i;
        this.channelStore = mutableState;
    }

    @Override
    public final Object invoke() {
        // Cases 0 to 26 write or toggle booleans, 7 writes null, 12 appends to a list and 27 and
        // above write a BackupPhase; any id above 28 writes VERIFY.
        switch (this.classId) {
            case 0:
                this.channelStore.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 1:
                this.channelStore.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 2:
                this.channelStore.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 3:
                this.channelStore.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 4:
                this.channelStore.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 5:
                this.channelStore.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 6:
                this.channelStore.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 7:
                this.channelStore.setValue(null);
                return Unit.INSTANCE;
            case 8:
                this.channelStore.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 9:
                this.channelStore.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 10:
                this.channelStore.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 11:
                this.channelStore.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 12:
                MutableState mutableState = this.channelStore;
                // Builds a new list with one empty entry, so the state holds a new value and
                // readers see the change.
                mutableState.setValue(CollectionsKt.plus((List) mutableState.getValue(), ""));
                return Unit.INSTANCE;
            case 13:
                this.channelStore.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 14:
                this.channelStore.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 15:
                MutableState mutableState2 = this.channelStore;
                // Fails if the state holds null or a non-Boolean, since it reads the value before
                // flipping it.
                mutableState2.setValue(Boolean.valueOf(!((Boolean) mutableState2.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 16:
                this.channelStore.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 17:
                this.channelStore.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 18:
                this.channelStore.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 19:
                this.channelStore.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 20:
                this.channelStore.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 21:
                this.channelStore.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 22:
                this.channelStore.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 23:
                this.channelStore.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 24:
                this.channelStore.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 25:
                this.channelStore.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 26:
                this.channelStore.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 27:
                this.channelStore.setValue(BackupPhase.WRITE);
                return Unit.INSTANCE;
            case 28:
                this.channelStore.setValue(BackupPhase.CHOOSE);
                return Unit.INSTANCE;
            default:
                this.channelStore.setValue(BackupPhase.VERIFY);
                return Unit.INSTANCE;
        }
    }
}
