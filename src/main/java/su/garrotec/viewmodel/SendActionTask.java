package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Runs the send or publish step chosen by index, passing the view model and callback.
public final class SendActionTask implements Function0 {

    /**
     * The index selects one of 30 steps; 0 to 28 have their own case, and anything else runs the
     * channel admin step.
     */
    public final int index;
    public final GarrotecViewModel viewModel;
    public final Function1 callback;

    /**
     * The index is not checked, so a wrong value silently runs the default step instead of
     * failing.
     */
    public SendActionTask(GarrotecViewModel viewModel, int index, Function1 callback) {
        this.index = index;
        this.viewModel = viewModel;
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        // Case numbers are the contract with whoever builds this task; renumbering a case changes
        // which step existing callers run.
        switch (index) {
            case 0: {
                return GarrotecViewModel$createChannelGroupPoll$2.onPollFailed(
                        this.viewModel, this.callback);
            }
            case 1: {
                return GarrotecViewModel$createDocFolder$2.reportFolderError(
                        this.viewModel, this.callback);
            }
            case 2: {
                return GarrotecViewModel$encryptSharedDocuments$2.onSharedEncryptFailed(
                        this.viewModel, this.callback);
            }
            case 3: {
                return GarrotecViewModel$joinRoomByCode$2.onBlankRoomCode(
                        this.viewModel, this.callback);
            }
            case 4: {
                return GarrotecViewModel$publishPost$2.onEncryptFailed(
                        this.viewModel, this.callback);
            }
            // Cases 5 to 16 all go to the same publish-with-media handler and differ only in the
            // failure reported.
            case 5: {
                return GarrotecViewModel$publishPostWithMedia$2.failFileUpload(this.viewModel, this.callback);
            }
            case 6: {
                return GarrotecViewModel$publishPostWithMedia$2.failTextEncrypt(this.viewModel, this.callback);
            }
            // Text and post encryption failures are separate cases, so a caller must pass the
            // matching index to report the right one.
            case 7: {
                return GarrotecViewModel$publishPostWithMedia$2.failPostEncrypt(this.viewModel, this.callback);
            }
            case 8: {
                return GarrotecViewModel$publishPostWithMedia$2.failCoverCompress(this.viewModel, this.callback);
            }
            case 9: {
                return GarrotecViewModel$publishPostWithMedia$2.failPhotoEncrypt(this.viewModel, this.callback);
            }
            case 10: {
                return GarrotecViewModel$publishPostWithMedia$2.failCoverEncrypt(this.viewModel, this.callback);
            }
            case 11: {
                return GarrotecViewModel$publishPostWithMedia$2.failCoverUpload(this.viewModel, this.callback);
            }
            case 12: {
                return GarrotecViewModel$publishPostWithMedia$2.failPhotoCompress(this.viewModel, this.callback);
            }
            case 13: {
                return GarrotecViewModel$publishPostWithMedia$2.failPhotoUpload(this.viewModel, this.callback);
            }
            case 14: {
                return GarrotecViewModel$publishPostWithMedia$2.failVideoTooLarge(this.viewModel, this.callback);
            }
            case 15: {
                return GarrotecViewModel$publishPostWithMedia$2.failVideoEncrypt(this.viewModel, this.callback);
            }
            case 16: {
                return GarrotecViewModel$publishPostWithMedia$2.failVideoUploadState(this.viewModel, this.callback);
            }
            case 17: {
                return GarrotecViewModel$sendComment$2.onEncryptionFailed(this.viewModel, this.callback);
            }
            case 18: {
                return GarrotecViewModel$sendDocumentToChat$2.onPrepareFailed(this.viewModel, this.callback);
            }
            case 19: {
                return GarrotecViewModel$sendDocumentToChat$2.onDecryptFailed(this.viewModel, this.callback);
            }
            case 20: {
                return GarrotecViewModel$sendDocumentToChat$2.onSendFailed(this.viewModel, this.callback);
            }
            case 21: {
                return GarrotecViewModel$sendEncryptedDocumentToChat$3.onPeerKeyMissing(this.viewModel, this.callback);
            }
            case 22: {
                return GarrotecViewModel$sendEncryptedDocumentToChat$5.onEncryptFailed(this.viewModel, this.callback);
            }
            case 23: {
                return GarrotecViewModel$sendVideoMessage$2.failTooLarge(
                        this.viewModel, this.callback);
            }
            // Case 24 is the only success path in this task; every other case reports a failure or
            // a missing key.
            case 24: {
                return GarrotecViewModel$sendVideoMessage$2.finishSuccess(
                        this.viewModel, this.callback);
            }
            case 25: {
                return GarrotecViewModel$sendVideoMessage$2.failSend(
                        this.viewModel, this.callback);
            }
            case 26: {
                return GarrotecViewModel$sendVideoMessage$2.failNoKey(
                        this.viewModel, this.callback);
            }
            case 27: {
                return GarrotecViewModel$sendVideoMessage$2.failLoad(
                        this.viewModel, this.callback);
            }
            case 28: {
                return GarrotecViewModel$sendVideoMessage$2.failSentNotDelivered(
                        this.viewModel, this.callback);
            }
            // Index 29 and any unknown index end up here, reporting a missing end-to-end key for
            // the channel admin step.
            default: {
                return GarrotecViewModel$setChannelAdmin$2.onE2eeKeyMissing(this.viewModel, this.callback);
            }
        }
    }
}
