/*
 * Carries a message string and a two-argument callback so that a key, backup or restore outcome
 * can be reported later through a KeyActionSteps method chosen by kind. Each handler receives the
 * text first and the callback second.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ViewModelKeyAction implements Function0 {
    public final int kind;
    public final Function2 callback;
    public final String text;

    /**
     * This constructor fixes kind at 4, so instances built with it always route to
     * onBackupDecrypted.
     */
    public ViewModelKeyAction(String str, Function2 onResult) {
        this.kind = 4;
        this.text = str;
        this.callback = onResult;
    }

    /**
     * With this constructor the caller supplies kind; values 0 to 3 report backup, recovery,
     * export or failure messages.
     */
    public ViewModelKeyAction(String str, Function2 onResult, int kind) {
        this.kind = kind;
        this.callback = onResult;
        this.text = str;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return GarrotecViewModel.KeyActionSteps.reportBackupMessage(this.text, this.callback);
            case 1:
                return GarrotecViewModel.KeyActionSteps.reportRecoveryError(this.text, this.callback);
            case 2:
                return GarrotecViewModel.KeyActionSteps.reportExportMessage(this.text, this.callback);
            case 3:
                Function2 onResult = this.callback;
                return GarrotecViewModel.KeyActionSteps.notifyFailure(this.text, onResult);
            case 4:
                return GarrotecViewModel.KeyActionSteps.onBackupDecrypted(this.text, this.callback);
            // Kind 5, and any value outside 0 to 4, reports a restore status with the same text
            // and callback.
            default:
                Function2 restoreCallback = this.callback;
                return GarrotecViewModel.KeyActionSteps.onRestoreStatus(this.text, restoreCallback);
        }
    }
}
