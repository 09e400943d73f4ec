/*
 * Defers reporting a boolean outcome to a one-argument callback. Kind 0 routes through
 * notifyRenameResult, kind 1 through onShareResult, and any other value through onWriteResult,
 * each receiving the callback and the captured flag.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ViewModelFlagAction implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final boolean flag;

    /**
     * The parameter order is kind, flag, callback, so callers must not pass kind last as they do
     * for the sibling action classes.
     */
    public ViewModelFlagAction(int kind, boolean flag, Function1 onResult) {
        this.kind = kind;
        this.callback = onResult;
        this.flag = flag;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return GarrotecViewModel.FlagActionSteps.notifyRenameResult(this.callback, this.flag);
            case 1:
                return GarrotecViewModel.FlagActionSteps.onShareResult(this.callback, this.flag);
            default:
                return GarrotecViewModel.FlagActionSteps.onWriteResult(this.callback, this.flag);
        }
    }
}
