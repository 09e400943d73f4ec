package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;

public final class ViewModelActionStep implements Function0 {
    public final int classId;
    public final GarrotecViewModel viewModel;

    public ViewModelActionStep(GarrotecViewModel garrotecViewModel, int i) {
        this.classId = i;
        this.viewModel = garrotecViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Values above 28 fall to the bot message sent toast.
        switch (this.classId) {
            case 0:
                return GarrotecViewModel$loadStories$1.startStoriesLoading(this.viewModel);
            case 1:
                return GarrotecViewModel$loadStories$1.finishStoriesLoading(this.viewModel);
            case 2:
                return GarrotecViewModel$loadStories$1.showStoriesError(this.viewModel);
            case 3:
                return GarrotecViewModel$login$1.beginLoading(this.viewModel);
            case 4:
                return GarrotecViewModel$loginAfterRestore$1.startLoading(this.viewModel);
            case 5:
                return GarrotecViewModel$loginWithPasskey$1.startLoading(this.viewModel);
            case 6:
                return GarrotecViewModel$openMiniApp$1.startLoading(this.viewModel);
            case 7:
                return GarrotecViewModel$payMiniAppInvoice$1.showCheckoutUnavailable(this.viewModel);
            case 8:
                return GarrotecViewModel$payMiniAppInvoice$1.clearInvoiceBusy(this.viewModel);
            case 9:
                return GarrotecViewModel$payMiniAppInvoice$1.showNoPaymentResponse(this.viewModel);
            case 10:
                return GarrotecViewModel$postStories$1.startStoriesPosting(this.viewModel);
            case 11:
                return GarrotecViewModel$postStory$1.reportStoryPhotoError(this.viewModel);
            case 12:
                return GarrotecViewModel$publishMiniApp$2.showMiniAppLoading(this.viewModel);
            case 13:
                return GarrotecViewModel$publishPost$2.showChannelLoading(this.viewModel);
            case 14:
                return GarrotecViewModel$publishPostWithMedia$2.startLoading(this.viewModel);
            case 15:
                // Cases 15 to 18 set fixed progress stages whose numbers come from the helper
                // names; in code order they read 70, 85, 22 and 35, not rising order.
                return GarrotecViewModel$publishPostWithMedia$2.setProgress70(this.viewModel);
            case 16:
                return GarrotecViewModel$publishPostWithMedia$2.setProgress85(this.viewModel);
            case 17:
                return GarrotecViewModel$publishPostWithMedia$2.setProgress22(this.viewModel);
            case 18:
                return GarrotecViewModel$publishPostWithMedia$2.setProgress35(this.viewModel);
            case 19:
                return GarrotecViewModel$register$1.startRegistration(this.viewModel);
            case 20:
                return GarrotecViewModel$register$1.finishRegistration(this.viewModel);
            case 21:
                return GarrotecViewModel$register$1.showRegistrationError(this.viewModel);
            case 22:
                return GarrotecViewModel$removeChannelAvatar$2.markChannelAvatarLoading(this.viewModel);
            case 23:
                return GarrotecViewModel$removeMyAvatar$2.markAvatarLoading(this.viewModel);
            case 24:
                return GarrotecViewModel$removeMyProfileCover$2.markProfileCoverLoading(this.viewModel);
            case 25:
                return GarrotecViewModel$removeMyProfileVideo$2.showVideoLoading(this.viewModel);
            case 26:
                return GarrotecViewModel$saveFavoriteMusic$1.showFavoriteNotSavedToast(this.viewModel);
            case 27:
                return GarrotecViewModel$searchPublicBots$1.startPublicBotsLoading(this.viewModel);
            case 28:
                return GarrotecViewModel$sendBotAppCall$1.showBotCallError(this.viewModel);
            default:
                return GarrotecViewModel$sendBotMessage$1.showBotMessageSentToast(this.viewModel);
        }
    }
}
