package su.garrotec.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Deferred view-model action carrying one string. Kind selects which handler receives it, covering
 * login, invoices, stickers, channel groups, comments and messages.
 */
public final class ViewModelStringAction implements Function0 {
    public final int kind;
    public final GarrotecViewModel viewModel;
    public final String text;

    public ViewModelStringAction(GarrotecViewModel garrotecViewModel, String str, int kind) {
        this.kind = kind;
        this.viewModel = garrotecViewModel;
        this.text = str;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Handlers are called with the same captured text. The view model and text are fixed at
        // construction.
        switch (this.kind) {
            case 0:
                return GarrotecViewModel$autoLogin$1.applyLoginMessage(this.viewModel, this.text);
            case 1:
                return GarrotecViewModel$checkMiniAppInvoice$1.applyInvoiceStatus(this.viewModel, this.text);
            case 2:
                return GarrotecViewModel$deleteSticker$1.removeStickerLocally(this.viewModel, this.text);
            case 3:
                return GarrotecViewModel$loadChannelGroups$1.applyChannelGroupsResult(this.viewModel, this.text);
            case 4:
                return GarrotecViewModel$loadComments$1.onCommentsRequested(this.viewModel, this.text);
            case 5:
                return GarrotecViewModel$loadMessages$1.showOfflineLocalMessages(this.viewModel, this.text);
            case 6:
                return GarrotecViewModel$payMiniAppInvoice$1.markInvoiceBusy(this.viewModel, this.text);
            case 7:
                return GarrotecViewModel$resendInvoiceToChat$1.onInvoiceBusy(this.viewModel, this.text);
            case 8:
                return GarrotecViewModel$sendPackSticker$1.showPackStickerResult(this.viewModel, this.text);
            case 9:
                return GarrotecViewModel$sendPackSticker$1.showPackStickerStatus(this.viewModel, this.text);
            case 10:
                return GarrotecViewModel$sendSticker$1.showStickerSendError(this.viewModel, this.text);
            case 11:
                return GarrotecViewModel$setChannelRoomAvatar$1.applyAvatarUrl(this.viewModel, this.text);
            case 12:
                return GarrotecViewModel.applyStringResult(this.viewModel, this.text);
            // Kind 13 stores the text as the view-model error and returns Unit.
            case 13:
                this.viewModel.setError(this.text);
                return Unit.INSTANCE;
            case 14:
                return GarrotecViewModel.showStringNotice(this.viewModel, this.text);
            // Kinds 15 and 16 both run autoLoginAttempt with the text, so the two values are
            // interchangeable here.
            case 15:
                return this.viewModel.autoLoginAttempt(this.text);
            case 16:
                return this.viewModel.autoLoginAttempt(this.text);
            // Any kind above 16 removes the view-once item identified by text.
            default:
                this.viewModel.removeViewOnceLocally(this.text);
                return Unit.INSTANCE;
        }
    }
}
