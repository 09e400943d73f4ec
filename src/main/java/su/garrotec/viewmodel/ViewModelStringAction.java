/*
 * Pairs a view model with one string and, when invoked, applies that string to view-model state
 * through the action that kind selects. Most kinds call a StringActionSteps handler and return its
 * result. Kind 13 and the default call view-model methods directly and return Unit, and kinds 15
 * and 16 both return the result of autoLoginAttempt.
 */
package su.garrotec.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ViewModelStringAction implements Function0 {
    public final int kind;
    public final GarrotecViewModel viewModel;
    public final String text;

    /**
     * kind is not range-checked, so values 0 to 16 select a listed action and any other value
     * passes text to removeViewOnceLocally.
     */
    public ViewModelStringAction(GarrotecViewModel garrotecViewModel, String str, int kind) {
        this.kind = kind;
        this.viewModel = garrotecViewModel;
        this.text = str;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return GarrotecViewModel.StringActionSteps.applyLoginMessage(this.viewModel, this.text);
            case 1:
                return GarrotecViewModel.StringActionSteps.applyInvoiceStatus(this.viewModel, this.text);
            case 2:
                return GarrotecViewModel.StringActionSteps.removeStickerLocally(this.viewModel, this.text);
            case 3:
                return GarrotecViewModel.StringActionSteps.applyChannelGroupsResult(this.viewModel, this.text);
            case 4:
                return GarrotecViewModel.StringActionSteps.onCommentsRequested(this.viewModel, this.text);
            case 5:
                return GarrotecViewModel.StringActionSteps.showOfflineLocalMessages(this.viewModel, this.text);
            case 6:
                // Kinds 6 and 7 both concern a busy invoice but use two separate handlers, so they
                // are not interchangeable.
                return GarrotecViewModel.StringActionSteps.markInvoiceBusy(this.viewModel, this.text);
            case 7:
                return GarrotecViewModel.StringActionSteps.onInvoiceBusy(this.viewModel, this.text);
            case 8:
                return GarrotecViewModel.StringActionSteps.showPackStickerResult(this.viewModel, this.text);
            case 9:
                return GarrotecViewModel.StringActionSteps.showPackStickerStatus(this.viewModel, this.text);
            case 10:
                return GarrotecViewModel.StringActionSteps.showStickerSendError(this.viewModel, this.text);
            case 11:
                return GarrotecViewModel.StringActionSteps.applyAvatarUrl(this.viewModel, this.text);
            case 12:
                return GarrotecViewModel.StringActionSteps.applyStringResult(this.viewModel, this.text);
            case 13:
                // Unit is returned explicitly because this case calls setError directly instead of
                // passing on a handler's result.
                this.viewModel.setError(this.text);
                return Unit.INSTANCE;
            case 14:
                return GarrotecViewModel.StringActionSteps.showStringNotice(this.viewModel, this.text);
            case 15:
                // Kinds 15 and 16 make the same call, so either value triggers one auto-login
                // attempt with text and returns its result.
                return this.viewModel.autoLoginAttempt(this.text);
            case 16:
                return this.viewModel.autoLoginAttempt(this.text);
            default:
                // The default removes the view-once entry and returns Unit, so it also catches any
                // kind value a caller mistypes.
                this.viewModel.removeViewOnceLocally(this.text);
                return Unit.INSTANCE;
        }
    }
}
