/*
 * Forwards two long values for a captured message to a static view-model progress handler. classId
 * 0 calls onMessageUploadProgress and any other value calls onMessageDownloadProgress, returning
 * that handler's result.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function2;

/** Progress callback for a message, receiving two long values. */
public final class MessageIdPairStep implements Function2 {
    public final int classId;
    public final Message message;

    public MessageIdPairStep(Message message, int i) {
        this.classId = i;
        this.message = message;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        int i = this.classId;
        // Both arguments are unboxed before dispatch, so null or non-Long values throw in either
        // branch.
        long firstValue = ((Long) first).longValue();
        long secondValue = ((Long) second).longValue();
        switch (i) {
            case 0:
                return GarrotecViewModel.onMessageUploadProgress(this.message, firstValue, secondValue);
            default:
                return GarrotecViewModel.onMessageDownloadProgress(this.message, firstValue, secondValue);
        }
    }
}
