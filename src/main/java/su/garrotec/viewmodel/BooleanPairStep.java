package su.garrotec.viewmodel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Callback taking a flag and a value, dispatched by {@code classId}. */
public final class BooleanPairStep implements Function2 {
    /**
     * Chooses the handler; values other than 0 to 6 fall to the list-result handler.
     */
    public final int classId;

    public BooleanPairStep(int i) {
        this.classId = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        // The first argument is the Boolean flag and the second the value, but the helpers take
        // them in reverse order.
        switch (this.classId) {
            case 0:
                return GarrotecViewModel.onSaveResult((String) second, ((Boolean) first).booleanValue());
            case 1:
                ((Long) first).longValue();
                ((Long) second).longValue();
                return Unit.INSTANCE;
            case 2:
                return GarrotecViewModel.onDeleteResult((String) second, ((Boolean) first).booleanValue());
            case 3:
                return GarrotecViewModel.onUpdateResult((String) second, ((Boolean) first).booleanValue());
            case 4:
                return GarrotecViewModel.onSendResult((String) second, ((Boolean) first).booleanValue());
            case 5:
                return GarrotecViewModel.onJoinResult((String) second, ((Boolean) first).booleanValue());
            case 6:
                return GarrotecViewModel.onLeaveResult((String) second, ((Boolean) first).booleanValue());
            default:
                // The default branch expects a List as the second argument, not a String.
                return GarrotecViewModel.onListResult((List) second, ((Boolean) first).booleanValue());
        }
    }
}
