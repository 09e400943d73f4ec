/*
 * Serves as a parameterless callback into the view model. invoke picks one static helper from
 * NoArgDispatcherSteps by kind, passes it the model and returns its result. Kinds 0 to 28 each
 * name a helper, and the default branch covers 29 and every other value. Several groups of kinds
 * belong to one operation, split into start, success and finish steps.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;

// Runs the view model callback selected by kind.
public final class ViewModelNoArgDispatcher implements Function0 {
    /**
     * The only selector of behaviour; every branch passes the same model on without checks.
     */
    public final int kind;
    public final GarrotecViewModel model;

    public ViewModelNoArgDispatcher(GarrotecViewModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return GarrotecViewModel.NoArgDispatcherSteps.addChannelAvatarOnStart(this.model);
            case 1:
                // Kinds 1, 2 and 3 are the start, success and finish steps of adding a friend, and
                // 5, 6 and 7 are the same three steps for appending to a story.
                return GarrotecViewModel.NoArgDispatcherSteps.addFriendOnStart(this.model);
            case 2:
                return GarrotecViewModel.NoArgDispatcherSteps.addFriendOnSuccess(this.model);
            case 3:
                return GarrotecViewModel.NoArgDispatcherSteps.addFriendOnFinish(this.model);
            case 4:
                return GarrotecViewModel.NoArgDispatcherSteps.addMyAvatarOnStart(this.model);
            case 5:
                return GarrotecViewModel.NoArgDispatcherSteps.appendToStoryOnStart(this.model);
            case 6:
                return GarrotecViewModel.NoArgDispatcherSteps.appendToStoryOnSuccess(this.model);
            case 7:
                return GarrotecViewModel.NoArgDispatcherSteps.appendToStoryOnFinish(this.model);
            case 8:
                // Kinds 8 to 13 name their helper without an operation prefix, so the operation
                // they belong to is not visible from this class.
                return GarrotecViewModel.NoArgDispatcherSteps.onEmpty(this.model);
            case 9:
                return GarrotecViewModel.NoArgDispatcherSteps.onUploading(this.model);
            case 10:
                return GarrotecViewModel.NoArgDispatcherSteps.onUploaded(this.model);
            case 11:
                return GarrotecViewModel.NoArgDispatcherSteps.onSkipped(this.model);
            case 12:
                return GarrotecViewModel.NoArgDispatcherSteps.onRetry(this.model);
            case 13:
                return GarrotecViewModel.NoArgDispatcherSteps.onCancelled(this.model);
            // Numbering does not follow phase order here. Auto login has success at 14, finish at
            // 15 and start at 16, and the mini app invoice check has finish at 18 before start at
            // 19, so a kind's position says nothing about when it runs.
            case 14:
                return GarrotecViewModel.NoArgDispatcherSteps.autoLoginOnSuccess(this.model);
            case 15:
                return GarrotecViewModel.NoArgDispatcherSteps.autoLoginOnFinish(this.model);
            case 16:
                return GarrotecViewModel.NoArgDispatcherSteps.autoLoginOnStart(this.model);
            case 17:
                return GarrotecViewModel.NoArgDispatcherSteps.changeUsernameOnStart(this.model);
            case 18:
                return GarrotecViewModel.NoArgDispatcherSteps.checkMiniAppInvoiceOnFinish(this.model);
            case 19:
                return GarrotecViewModel.NoArgDispatcherSteps.checkMiniAppInvoiceOnStart(this.model);
            case 20:
                return GarrotecViewModel.NoArgDispatcherSteps.connectPaymentAccountOnStart(this.model);
            case 21:
                return GarrotecViewModel.NoArgDispatcherSteps.createBotOnStart(this.model);
            case 22:
                return GarrotecViewModel.NoArgDispatcherSteps.createChannelOnStart(this.model);
            case 23:
                return GarrotecViewModel.NoArgDispatcherSteps.createChannelGroupChatOnStart(this.model);
            // Apart from 18 and 25, which are finish steps, the kinds from 17 to 28 are start
            // steps.
            case 24:
                return GarrotecViewModel.NoArgDispatcherSteps.createMiniAppInvoiceOnStart(this.model);
            case 25:
                return GarrotecViewModel.NoArgDispatcherSteps.createMiniAppInvoiceOnFinish(this.model);
            case 26:
                return GarrotecViewModel.NoArgDispatcherSteps.deletePostOnStart(this.model);
            case 27:
                return GarrotecViewModel.NoArgDispatcherSteps.deleteStickerOnStart(this.model);
            case 28:
                return GarrotecViewModel.NoArgDispatcherSteps.disableMiniAppOnStart(this.model);
            // Any kind above 28 or below 0 runs the start step of disconnecting the payment
            // account.
            default:
                return GarrotecViewModel.NoArgDispatcherSteps.disconnectPaymentAccountOnStart(this.model);
        }
    }
}
