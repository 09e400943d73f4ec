/*
 * Wraps a single two-argument callback in a no-argument function so that a fixed outcome can be
 * reported to it later. kind selects one of nineteen CallbackThunkSteps handlers, each taking only
 * the callback. The outcome is therefore encoded entirely by kind and carries no extra data.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ViewModelCallbackThunk implements Function0 {
    public final int kind;
    public final Function2 callback;

    /**
     * kind is not range-checked, so values 0 to 17 pick a specific handler and every other value,
     * such as 18 or -1, reaches reportGroupSent.
     */
    public ViewModelCallbackThunk(Function2 onResult, int kind) {
        this.kind = kind;
        this.callback = onResult;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            // Kinds 0 and 1 report completed account actions, and kinds 2 and 3 deliver an empty
            // or failed result to the same callback.
            case 0:
                return GarrotecViewModel.CallbackThunkSteps.reportBackupDone(this.callback);
            case 1:
                return GarrotecViewModel.CallbackThunkSteps.reportUsernameChanged(this.callback);
            case 2:
                return GarrotecViewModel.CallbackThunkSteps.deliverNoData(this.callback);
            case 3:
                return GarrotecViewModel.CallbackThunkSteps.deliverFailure(this.callback);
            // Kinds 4 to 6 each report a distinct failing stage of a file download, so the
            // callback learns which stage stopped.
            case 4:
                return GarrotecViewModel.CallbackThunkSteps.notifyDownloadFailed(this.callback);
            case 5:
                return GarrotecViewModel.CallbackThunkSteps.notifyDecryptFailed(this.callback);
            case 6:
                return GarrotecViewModel.CallbackThunkSteps.notifyTempFileFailed(this.callback);
            case 7:
                return GarrotecViewModel.CallbackThunkSteps.reportExportDone(this.callback);
            // Kinds 7 and 8 cover export, and kinds 10 to 13 cover peer-key and endpoint checks.
            case 8:
                return GarrotecViewModel.CallbackThunkSteps.reportExportUnavailable(this.callback);
            case 9:
                return GarrotecViewModel.CallbackThunkSteps.notifySuccess(this.callback);
            case 10:
                return GarrotecViewModel.CallbackThunkSteps.reportMissingPeerKey(this.callback);
            case 11:
                return GarrotecViewModel.CallbackThunkSteps.reportUnpublishedKey(this.callback);
            case 12:
                return GarrotecViewModel.CallbackThunkSteps.reportKeyVerified(this.callback);
            case 13:
                return GarrotecViewModel.CallbackThunkSteps.reportEndpointNotAllowed(this.callback);
            // Kinds 14 to 16 are the possible outcomes of a key restore: empty backup, wrong
            // passphrase or success.
            case 14:
                return GarrotecViewModel.CallbackThunkSteps.onEmptyBackup(this.callback);
            case 15:
                return GarrotecViewModel.CallbackThunkSteps.onWrongPassphrase(this.callback);
            case 16:
                return GarrotecViewModel.CallbackThunkSteps.onKeyRestored(this.callback);
            // Kind 17 reports a group send failure, and the default reports a group send success,
            // so the two group outcomes sit at the end of the range.
            case 17:
                return GarrotecViewModel.CallbackThunkSteps.reportGroupSendFailure(this.callback);
            default:
                return GarrotecViewModel.CallbackThunkSteps.reportGroupSent(this.callback);
        }
    }
}
