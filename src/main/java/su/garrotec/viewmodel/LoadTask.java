package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Runs the callback-only step chosen by index.
public final class LoadTask implements Function0 {

    /**
     * The index selects one of 14 callback-only steps; 13 and any unknown value run the share
     * failure step.
     */
    public final int index;
    public final Function1 callback;

    public LoadTask(Function1 callback, int index) {
        this.index = index;
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        // None of these steps receive the view model, only the callback.
        switch (index) {
            case 0: {
                return GarrotecViewModel$createDocFolder$2.reportFolderProgress(this.callback);
            }
            case 1: {
                return GarrotecViewModel$deleteDocument$2.reportNotDeleted(this.callback);
            }
            case 2: {
                return GarrotecViewModel$loadLegacyMediaStream$1.invokeWithEmptyString(this.callback);
            }
            case 3: {
                return GarrotecViewModel$loadStoryReactions$1.notifyEmpty(this.callback);
            }
            // Cases 2 to 5 hand the callback an empty or null result rather than an error.
            case 4: {
                return GarrotecViewModel$loadStoryReceipts$1.deliverEmpty(this.callback);
            }
            case 5: {
                return GarrotecViewModel$loadUserProfile$1.invokeWithNull(this.callback);
            }
            case 6: {
                return GarrotecViewModel$renameDocument$2.notifyRenameFailure(this.callback);
            }
            case 7: {
                return GarrotecViewModel$replyToStory$2.notifyNoReply(this.callback);
            }
            // Cases 8 and 9 both fail and cases 10 and 11 both succeed; they differ only in
            // whether anything is shown.
            case 8: {
                return GarrotecViewModel$sendComment$2.failWithoutError(this.callback);
            }
            case 9: {
                return GarrotecViewModel$sendComment$2.failQuietly(this.callback);
            }
            case 10: {
                return GarrotecViewModel$sendComment$2.onSuccess(this.callback);
            }
            case 11: {
                return GarrotecViewModel$sendComment$2.succeedQuietly(this.callback);
            }
            case 12: {
                return GarrotecViewModel$sendVideoMessage$2.completeSuccess(this.callback);
            }
            default: {
                return GarrotecViewModel$shareDocumentWithPeer$3.onShareFailure(this.callback);
            }
        }
    }
}
