/*
 * Holds a two-argument callback and a caught exception so that the error can be reported later
 * through an ErrorActionSteps handler. Kind 0 reports a backup error, 1 an export error, 2 a probe
 * error, and any other value a restore error.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ViewModelErrorAction implements Function0 {
    public final int kind;
    public final Function2 callback;
    public final Exception error;

    /**
     * kind comes from the caller unchecked, so a value such as 5 behaves like 3 and routes to
     * onRestoreError.
     */
    public ViewModelErrorAction(Function2 onResult, Exception exception, int kind) {
        this.kind = kind;
        this.callback = onResult;
        this.error = exception;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Exception backupError = this.error;
                return GarrotecViewModel.ErrorActionSteps.reportBackupError(this.callback, backupError);
            case 1:
                Exception exportError = this.error;
                return GarrotecViewModel.ErrorActionSteps.reportExportError(this.callback, exportError);
            case 2:
                Exception probeError = this.error;
                return GarrotecViewModel.ErrorActionSteps.reportProbeError(this.callback, probeError);
            default:
                Exception restoreError = this.error;
                return GarrotecViewModel.ErrorActionSteps.onRestoreError(this.callback, restoreError);
        }
    }
}
