/*
 * Runs one parameterless view-model action when invoked, chosen by classId from thirty branches.
 * Each branch calls a static GarrotecViewModel.ActionSteps method with the captured view model and
 * returns its result, so one instance always acts on the same view model.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;

public final class ViewModelActionStep implements Function0 {
    /**
     * Values 0 to 28 pick a specific action. Any other value, including negatives, runs
     * showBotMessageSentToast, so an out-of-range classId does not fail but shows that toast.
     */
    public final int classId;
    public final GarrotecViewModel viewModel;

    public ViewModelActionStep(GarrotecViewModel garrotecViewModel, int i) {
        this.classId = i;
        this.viewModel = garrotecViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The numbering is positional. Inserting a case or renumbering one changes what every
        // creator passing that number runs, so new actions are safest added as new numbers before
        // the default.
        switch (this.classId) {
            case 0:
                return GarrotecViewModel.ActionSteps.startStoriesLoading(this.viewModel);
            case 1:
                return GarrotecViewModel.ActionSteps.finishStoriesLoading(this.viewModel);
            case 2:
                return GarrotecViewModel.ActionSteps.showStoriesError(this.viewModel);
            case 3:
                return GarrotecViewModel.ActionSteps.beginLoading(this.viewModel);
            case 4:
                return GarrotecViewModel.ActionSteps.loginAfterRestoreStartLoading(this.viewModel);
            case 5:
                return GarrotecViewModel.ActionSteps.loginWithPasskeyStartLoading(this.viewModel);
            case 6:
                return GarrotecViewModel.ActionSteps.openMiniAppStartLoading(this.viewModel);
            case 7:
                return GarrotecViewModel.ActionSteps.showCheckoutUnavailable(this.viewModel);
            case 8:
                return GarrotecViewModel.ActionSteps.clearInvoiceBusy(this.viewModel);
            case 9:
                return GarrotecViewModel.ActionSteps.showNoPaymentResponse(this.viewModel);
            case 10:
                return GarrotecViewModel.ActionSteps.startStoriesPosting(this.viewModel);
            case 11:
                return GarrotecViewModel.ActionSteps.reportStoryPhotoError(this.viewModel);
            case 12:
                return GarrotecViewModel.ActionSteps.showMiniAppLoading(this.viewModel);
            case 13:
                return GarrotecViewModel.ActionSteps.showChannelLoading(this.viewModel);
            case 14:
                return GarrotecViewModel.ActionSteps.publishPostWithMediaStartLoading(this.viewModel);
            // The numbers in the names of cases 15 to 18 run 70, 85, 22, 35. They are not in
            // classId order, so classId cannot be read as a progress level.
            case 15:
                return GarrotecViewModel.ActionSteps.setProgress70(this.viewModel);
            case 16:
                return GarrotecViewModel.ActionSteps.setProgress85(this.viewModel);
            case 17:
                return GarrotecViewModel.ActionSteps.setProgress22(this.viewModel);
            case 18:
                return GarrotecViewModel.ActionSteps.setProgress35(this.viewModel);
            case 19:
                return GarrotecViewModel.ActionSteps.startRegistration(this.viewModel);
            case 20:
                return GarrotecViewModel.ActionSteps.finishRegistration(this.viewModel);
            case 21:
                return GarrotecViewModel.ActionSteps.showRegistrationError(this.viewModel);
            case 22:
                return GarrotecViewModel.ActionSteps.markChannelAvatarLoading(this.viewModel);
            case 23:
                return GarrotecViewModel.ActionSteps.markAvatarLoading(this.viewModel);
            case 24:
                return GarrotecViewModel.ActionSteps.markProfileCoverLoading(this.viewModel);
            case 25:
                return GarrotecViewModel.ActionSteps.showVideoLoading(this.viewModel);
            case 26:
                return GarrotecViewModel.ActionSteps.showFavoriteNotSavedToast(this.viewModel);
            case 27:
                return GarrotecViewModel.ActionSteps.startPublicBotsLoading(this.viewModel);
            case 28:
                return GarrotecViewModel.ActionSteps.showBotCallError(this.viewModel);
            default:
                return GarrotecViewModel.ActionSteps.showBotMessageSentToast(this.viewModel);
        }
    }
}
