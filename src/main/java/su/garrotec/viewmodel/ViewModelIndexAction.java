/*
 * Binds a view model and an integer index so that an index-driven update can run later as a
 * no-argument function. Kind 0 shows the media-limit toast, kind 1 advances bot-deletion progress,
 * and any other value applies the indexed update.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;

public final class ViewModelIndexAction implements Function0 {
    public final int kind;
    public final GarrotecViewModel viewModel;
    public final int index;

    public ViewModelIndexAction(GarrotecViewModel garrotecViewModel, int index, int kind) {
        this.kind = kind;
        this.viewModel = garrotecViewModel;
        // index is passed through unchanged, and its meaning depends on the handler that kind
        // selects.
        this.index = index;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return GarrotecViewModel.IndexActionSteps.showMediaLimitToast(this.viewModel, this.index);
            case 1:
                return GarrotecViewModel.IndexActionSteps.advanceBotDeletionProgress(this.viewModel, this.index);
            default:
                return GarrotecViewModel.IndexActionSteps.applyIndexedUpdate(this.viewModel, this.index);
        }
    }
}
