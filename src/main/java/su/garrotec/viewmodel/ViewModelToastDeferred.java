/*
 * Defers one of thirty argumentless view-model actions, chosen by the caller-supplied variant.
 * Variants 0 to 23 delegate to ToastDeferredSteps and return whatever that method returns.
 * Variants 24 to 28 and the default set a fixed toast text directly on the view model and return
 * Unit.
 */
package su.garrotec.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ViewModelToastDeferred implements Function0 {
    // selects the call made by invoke()
    public final int variant;
    /**
     * The only state carried; every branch acts through it.
     */
    public final GarrotecViewModel viewModel;

    public ViewModelToastDeferred(GarrotecViewModel viewModel, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // For 0 to 23 this switch passes only the view model, so what each step shows or changes
        // is decided by the called method. From 24 onward the wording is written inline here.
        switch (this.variant) {
            case 0:
                return GarrotecViewModel.ToastDeferredSteps.markNearlyComplete(this.viewModel);
            case 1:
                return GarrotecViewModel.ToastDeferredSteps.showEmptyVoiceToast(this.viewModel);
            case 2:
                return GarrotecViewModel.ToastDeferredSteps.showNoE2eeKeyToast(this.viewModel);
            case 3:
                return GarrotecViewModel.ToastDeferredSteps.showEncryptedVoiceLoadError(this.viewModel);
            case 4:
                return GarrotecViewModel.ToastDeferredSteps.showVoiceNotSentToast(this.viewModel);
            case 5:
                return GarrotecViewModel.ToastDeferredSteps.showVoiceSendErrorToast(this.viewModel);
            case 6:
                return GarrotecViewModel.ToastDeferredSteps.showBotPkMissingError(this.viewModel);
            case 7:
                return GarrotecViewModel.ToastDeferredSteps.showWebAppBotPkMissingError(this.viewModel);
            case 8:
                return GarrotecViewModel.ToastDeferredSteps.showInvalidWebAppUrlError(this.viewModel);
            case 9:
                return GarrotecViewModel.ToastDeferredSteps.showCoverLoading(this.viewModel);
            case 10:
                return GarrotecViewModel.ToastDeferredSteps.startAvatarLoading(this.viewModel);
            case 11:
                return GarrotecViewModel.ToastDeferredSteps.showAvatarLoadFailure(this.viewModel);
            case 12:
                return GarrotecViewModel.ToastDeferredSteps.stopAvatarLoading(this.viewModel);
            case 13:
                return GarrotecViewModel.ToastDeferredSteps.startProfileCoverLoading(this.viewModel);
            case 14:
                return GarrotecViewModel.ToastDeferredSteps.startProfileVideoLoading(this.viewModel);
            case 15:
                return GarrotecViewModel.ToastDeferredSteps.showFillFieldError(this.viewModel);
            case 16:
                return GarrotecViewModel.ToastDeferredSteps.showSubmitLoading(this.viewModel);
            case 17:
                return GarrotecViewModel.ToastDeferredSteps.clearPinnedMessage(this.viewModel);
            case 18:
                return GarrotecViewModel.ToastDeferredSteps.startChannelLoading(this.viewModel);
            case 19:
                return GarrotecViewModel.ToastDeferredSteps.startProfileLoading(this.viewModel);
            case 20:
                return GarrotecViewModel.ToastDeferredSteps.startDocumentUploadLoading(this.viewModel);
            case 21:
                return GarrotecViewModel.ToastDeferredSteps.startDocumentStreamUploadLoading(this.viewModel);
            case 22:
                return GarrotecViewModel.ToastDeferredSteps.clearPendingKeyError(this.viewModel);
            case 23:
                return GarrotecViewModel.ToastDeferredSteps.onWipeStart(this.viewModel);
            // Cases 24 to 28 and the default all concern Mesh transfer. Each calls setToast with a
            // fixed message, such as the 8 MB media limit in this case, and returns Unit instead
            // of any result from setToast.
            case 24:
                this.viewModel.setToast("Mesh поддерживает медиа до 8 МБ");
                return Unit.INSTANCE;
            case 25:
                this.viewModel.setToast("Не удалось подготовить E2EE-ключ для Mesh");
                return Unit.INSTANCE;
            case 26:
                this.viewModel.setToast("Файл слишком большой для передачи Mesh");
                return Unit.INSTANCE;
            case 27:
                this.viewModel.setToast("Не удалось зашифровать описание медиа");
                return Unit.INSTANCE;
            case 28:
                this.viewModel.setToast("Не удалось сохранить зашифрованное медиа Mesh");
                return Unit.INSTANCE;
            // Variant 29 and any value outside 0 to 28 show the text asking to turn on Bluetooth
            // or Wi-Fi Direct, so an unlisted variant still produces a toast rather than an error.
            default:
                this.viewModel.setToast("Mesh не активен: включите Bluetooth/Wi-Fi Direct");
                return Unit.INSTANCE;
        }
    }
}
