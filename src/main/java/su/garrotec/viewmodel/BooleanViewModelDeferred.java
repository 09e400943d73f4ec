package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;

/**
 * Passes the captured flag into one of six view-model steps; variants 0 to 4 are explicit and any
 * other value runs applyClosedFlag.
 */
public final class BooleanViewModelDeferred implements Function0 {
    // selects the call made by invoke()
    public final int variant;
    public final GarrotecViewModel viewModel;
    public final boolean flag;

    public BooleanViewModelDeferred(GarrotecViewModel viewModel, boolean flag, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.flag = flag;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return GarrotecViewModel$checkServer$1.onServerChecked(this.viewModel, this.flag);
            case 1:
                return GarrotecViewModel$resendInvoiceToChat$1.onInvoiceResult(this.viewModel, this.flag);
            case 2:
                return GarrotecViewModel$saveFavoriteMusic$1.showFavoriteSaveResultToast(this.viewModel, this.flag);
            case 3:
                return GarrotecViewModel$sendChannelGroupMedia$1.reportMediaEncryptionFailure(this.viewModel, this.flag);
            case 4:
                return GarrotecViewModel$sendChannelGroupMedia$1.reportMediaUploadFailure(this.viewModel, this.flag);
            default:
                // Any out-of-range variant changes the closed state instead of failing, so a wrong
                // variant goes unnoticed.
                return GarrotecViewModel$setChannelGroupClosed$1.applyClosedFlag(this.viewModel, this.flag);
        }
    }
}
