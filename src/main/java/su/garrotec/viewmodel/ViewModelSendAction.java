package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;

/**
 * Deferred UI-state step for sending media, stickers and documents, holding only the view model.
 * Kind selects the stage or error handler to run.
 */
public final class ViewModelSendAction implements Function0 {
    public final int kind;
    public final GarrotecViewModel viewModel;

    public ViewModelSendAction(GarrotecViewModel garrotecViewModel, int kind) {
        this.kind = kind;
        this.viewModel = garrotecViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Photo kinds 9-17 and video kinds 19-27 line up stage for stage, offset by 10. Video also
        // has the extra kind 28 for an oversized mesh.
        switch (this.kind) {
            case 0:
                return GarrotecViewModel$sendBotWebAppData$1.showPayloadTooLargeError(this.viewModel);
            case 1:
                return GarrotecViewModel$sendChannelGroupMedia$1.showChannelGroupLoading(this.viewModel);
            case 2:
                return GarrotecViewModel$sendChannelGroupMedia$1.reportChannelKeyFetchFailure(this.viewModel);
            case 3:
                return GarrotecViewModel$sendChannelGroupMedia$1.hideChannelGroupLoading(this.viewModel);
            case 4:
                return GarrotecViewModel$sendDocumentToChat$2.advanceUploadProgress(this.viewModel);
            case 5:
                return GarrotecViewModel$sendEncryptedDocumentToChat$3.onEncryptedUploadStarted(this.viewModel);
            case 6:
                return GarrotecViewModel$sendEncryptedDocumentToChat$5.onEncryptedUploadStarted(this.viewModel);
            case 7:
                return GarrotecViewModel$sendMusic$1.onMusicSendStarted(this.viewModel);
            case 8:
                return GarrotecViewModel$sendPackSticker$1.onPackStickerSending(this.viewModel);
            case 9:
                return GarrotecViewModel$sendPhoto$1.onPreparingPhoto(this.viewModel);
            case 10:
                return GarrotecViewModel$sendPhoto$1.onMeshReadFailed(this.viewModel);
            case 11:
                return GarrotecViewModel$sendPhoto$1.onPhotoTooLarge(this.viewModel);
            case 12:
                return GarrotecViewModel$sendPhoto$1.onNoE2eeKey(this.viewModel);
            case 13:
                return GarrotecViewModel$sendPhoto$1.onUploadLoadError(this.viewModel);
            case 14:
                return GarrotecViewModel$sendPhoto$1.onSendingMessage(this.viewModel);
            case 15:
                return GarrotecViewModel$sendPhoto$1.onSentWithoutMessage(this.viewModel);
            case 16:
                return GarrotecViewModel$sendPhoto$1.resetUploadState(this.viewModel);
            case 17:
                return GarrotecViewModel$sendPhoto$1.onViewOnceViaServer(this.viewModel);
            case 18:
                return GarrotecViewModel$sendSticker$1.showStickerSendFailure(this.viewModel);
            case 19:
                return GarrotecViewModel$sendVideo$1.onPreparingVideo(this.viewModel);
            case 20:
                return GarrotecViewModel$sendVideo$1.onMeshReadFailed(this.viewModel);
            case 21:
                return GarrotecViewModel$sendVideo$1.onVideoTooLarge(this.viewModel);
            case 22:
                return GarrotecViewModel$sendVideo$1.onNoE2eeKey(this.viewModel);
            case 23:
                return GarrotecViewModel$sendVideo$1.onUploadLoadError(this.viewModel);
            case 24:
                return GarrotecViewModel$sendVideo$1.onSendingMessage(this.viewModel);
            case 25:
                return GarrotecViewModel$sendVideo$1.onSentWithoutMessage(this.viewModel);
            case 26:
                return GarrotecViewModel$sendVideo$1.resetUploadState(this.viewModel);
            case 27:
                return GarrotecViewModel$sendVideo$1.onViewOnceViaServer(this.viewModel);
            case 28:
                // Every value from 29 upward, plus negatives, sets the initial video-message
                // progress.
                return GarrotecViewModel$sendVideo$1.onMeshTooLarge(this.viewModel);
            default:
                return GarrotecViewModel$sendVideoMessage$2.setInitialProgress(this.viewModel);
        }
    }
}
