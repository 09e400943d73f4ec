package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Deferred notifier that takes only a Function2 callback; kind selects which fixed outcome the
 * callback is told about.
 */
public final class ViewModelCallbackThunk implements Function0 {
    public final int kind;
    public final Function2 callback;

    public ViewModelCallbackThunk(Function2 function2, int kind) {
        this.kind = kind;
        this.callback = function2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Cases run in flow order: backup, username, downloads, export, login, key verification,
        // probe, restore, then group send.
        switch (this.kind) {
            case 0:
                return GarrotecViewModel$backupIdentityKey$1.reportBackupDone(this.callback);
            case 1:
                return GarrotecViewModel$changeUsername$2.reportUsernameChanged(this.callback);
            case 2:
                return GarrotecViewModel$downloadDocument$1.deliverNoData(this.callback);
            case 3:
                return GarrotecViewModel$downloadDocument$1.deliverFailure(this.callback);
            case 4:
                return GarrotecViewModel$downloadDocumentToFile$1.notifyDownloadFailed(this.callback);
            case 5:
                return GarrotecViewModel$downloadDocumentToFile$1.notifyDecryptFailed(this.callback);
            case 6:
                return GarrotecViewModel$downloadDocumentToFile$1.notifyTempFileFailed(this.callback);
            case 7:
                return GarrotecViewModel$exportKeyBackupFile$1.reportExportDone(this.callback);
            case 8:
                return GarrotecViewModel$exportKeyBackupFile$1.reportExportUnavailable(this.callback);
            case 9:
                return GarrotecViewModel$loginAfterRestore$1.notifySuccess(this.callback);
            case 10:
                return GarrotecViewModel$preparePeerKeyVerification$2.reportMissingPeerKey(this.callback);
            case 11:
                return GarrotecViewModel$preparePeerKeyVerification$2.reportUnpublishedKey(this.callback);
            case 12:
                return GarrotecViewModel$preparePeerKeyVerification$2.reportKeyVerified(this.callback);
            case 13:
                return GarrotecViewModel$probeConnection$1.reportEndpointNotAllowed(this.callback);
            case 14:
                return GarrotecViewModel$restoreFromServer$1.onEmptyBackup(this.callback);
            case 15:
                return GarrotecViewModel$restoreFromServer$1.onWrongPassphrase(this.callback);
            case 16:
                return GarrotecViewModel$restoreFromServer$1.onKeyRestored(this.callback);
            case 17:
                return GarrotecViewModel$sendChannelGroupMessage$2.reportGroupSendFailure(this.callback);
            // Any kind from 18 upward reports a successful group send.
            default:
                return GarrotecViewModel$sendChannelGroupMessage$2.reportGroupSent(this.callback);
        }
    }
}
