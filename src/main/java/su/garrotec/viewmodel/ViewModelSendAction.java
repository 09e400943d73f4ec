/*
 * Binds only a view model and runs one of thirty SendActionSteps handlers chosen by kind, so each
 * step of a send flow can be posted as a no-argument function that updates view-model state. The
 * handlers cover upload progress, channel-group loading, and document, music, sticker, photo and
 * video sending, with the photo and video paths using parallel kinds.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;

public final class ViewModelSendAction implements Function0 {
    public final int kind;
    public final GarrotecViewModel viewModel;

    /**
     * kind is not checked, so values 0 to 28 pick a specific handler and anything else falls
     * through to setInitialProgress.
     */
    public ViewModelSendAction(GarrotecViewModel garrotecViewModel, int kind) {
        this.kind = kind;
        this.viewModel = garrotecViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            // Kinds 0 to 4 are not tied to one media type: an oversized payload, showing and
            // hiding channel-group loading, a channel key fetch failure, and an upload progress
            // step.
            case 0:
                return GarrotecViewModel.SendActionSteps.showPayloadTooLargeError(this.viewModel);
            case 1:
                return GarrotecViewModel.SendActionSteps.showChannelGroupLoading(this.viewModel);
            case 2:
                return GarrotecViewModel.SendActionSteps.reportChannelKeyFetchFailure(this.viewModel);
            case 3:
                return GarrotecViewModel.SendActionSteps.hideChannelGroupLoading(this.viewModel);
            case 4:
                return GarrotecViewModel.SendActionSteps.advanceUploadProgress(this.viewModel);
            // Kinds 5 and 6 both belong to the start of an encrypted document upload, through two
            // distinct handlers.
            case 5:
                return GarrotecViewModel.SendActionSteps.sendEncryptedDocumentToChatOnEncryptedUploadStarted3(this.viewModel);
            case 6:
                return GarrotecViewModel.SendActionSteps.sendEncryptedDocumentToChatOnEncryptedUploadStarted5(this.viewModel);
            case 7:
                return GarrotecViewModel.SendActionSteps.onMusicSendStarted(this.viewModel);
            case 8:
                return GarrotecViewModel.SendActionSteps.onPackStickerSending(this.viewModel);
            // Kinds 9 to 17 form the photo path, and kinds 19 to 27 form the video path in the
            // same order, offset by 10. For example, 11 (onPhotoTooLarge) pairs with 21
            // (onVideoTooLarge), and 16 (sendPhotoResetUploadState) pairs with 26. Keep both
            // ranges aligned when adding a step.
            case 9:
                return GarrotecViewModel.SendActionSteps.onPreparingPhoto(this.viewModel);
            case 10:
                return GarrotecViewModel.SendActionSteps.sendPhotoOnMeshReadFailed(this.viewModel);
            case 11:
                return GarrotecViewModel.SendActionSteps.onPhotoTooLarge(this.viewModel);
            case 12:
                return GarrotecViewModel.SendActionSteps.sendPhotoOnNoE2eeKey(this.viewModel);
            case 13:
                return GarrotecViewModel.SendActionSteps.sendPhotoOnUploadLoadError(this.viewModel);
            case 14:
                return GarrotecViewModel.SendActionSteps.sendPhotoOnSendingMessage(this.viewModel);
            case 15:
                return GarrotecViewModel.SendActionSteps.sendPhotoOnSentWithoutMessage(this.viewModel);
            case 16:
                return GarrotecViewModel.SendActionSteps.sendPhotoResetUploadState(this.viewModel);
            case 17:
                return GarrotecViewModel.SendActionSteps.sendPhotoOnViewOnceViaServer(this.viewModel);
            // Kind 18 sits between the two media ranges, so inserting a photo step would shift it
            // and break the plus-10 pairing.
            case 18:
                return GarrotecViewModel.SendActionSteps.showStickerSendFailure(this.viewModel);
            case 19:
                return GarrotecViewModel.SendActionSteps.onPreparingVideo(this.viewModel);
            case 20:
                return GarrotecViewModel.SendActionSteps.sendVideoOnMeshReadFailed(this.viewModel);
            case 21:
                return GarrotecViewModel.SendActionSteps.onVideoTooLarge(this.viewModel);
            case 22:
                return GarrotecViewModel.SendActionSteps.sendVideoOnNoE2eeKey(this.viewModel);
            case 23:
                return GarrotecViewModel.SendActionSteps.sendVideoOnUploadLoadError(this.viewModel);
            case 24:
                return GarrotecViewModel.SendActionSteps.sendVideoOnSendingMessage(this.viewModel);
            case 25:
                return GarrotecViewModel.SendActionSteps.sendVideoOnSentWithoutMessage(this.viewModel);
            case 26:
                return GarrotecViewModel.SendActionSteps.sendVideoResetUploadState(this.viewModel);
            case 27:
                return GarrotecViewModel.SendActionSteps.sendVideoOnViewOnceViaServer(this.viewModel);
            // Kind 28 handles an oversized mesh payload, separately from the photo and video size
            // checks at 11 and 21.
            case 28:
                return GarrotecViewModel.SendActionSteps.onMeshTooLarge(this.viewModel);
            // The default covers every unlisted kind, including negatives, and sets the initial
            // progress.
            default:
                return GarrotecViewModel.SendActionSteps.setInitialProgress(this.viewModel);
        }
    }
}
