/*
 * Defers a single view model step with no arguments, chosen by index and run when invoke is
 * called. Indices 0 to 3 call static LoadAllSteps helpers and return whatever those return. Every
 * other index calls an instance method or a companion helper and returns Unit. The task keeps only
 * the index and the view model and changes neither between calls.
 */
package su.garrotec.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Runs the view model step chosen by index.
public final class LoadAllTask implements Function0 {

    /**
     * Index is fixed at construction and selects the step. The numbering is positional, so
     * inserting a case shifts the meaning of every later index for all callers that build this
     * task.
     */
    public final int index;
    public final GarrotecViewModel viewModel;

    public LoadAllTask(GarrotecViewModel viewModel, int index) {
        this.index = index;
        this.viewModel = viewModel;
    }

    @Override
    public Object invoke() {
        // Index 29 and above, and any negative index, fall through to startStoriesLoading.
        switch (index) {
            case 0: {
                // Unlike the later cases, cases 0 to 3 return the helper's result directly, so the
                // value of invoke here is not forced to Unit.
                return GarrotecViewModel.LoadAllSteps.startIdentityLoading(this.viewModel);
            }
            case 1: {
                return GarrotecViewModel.LoadAllSteps.startGrantLoading(this.viewModel);
            }
            case 2: {
                return GarrotecViewModel.LoadAllSteps.onGrantFailed(this.viewModel);
            }
            case 3: {
                return GarrotecViewModel.LoadAllSteps.onGrantFinished(this.viewModel);
            }
            case 4: {
                // Cases 4 and 5 reach helpers on the companions of other classes, passing this
                // view model as their only argument.
                GarrotecViewModelIssueInvoiceClosure2.Companion.startIssuing(this.viewModel); return Unit.INSTANCE;
            }
            case 5: {
                GarrotecViewModelJoinChannelClosure3.Companion.startJoinLoading(this.viewModel); return Unit.INSTANCE;
            }
            case 6: {
                this.viewModel.showMissingCopyToast(); return Unit.INSTANCE;
            }
            case 7: {
                this.viewModel.showTrackTooLargeToast(); return Unit.INSTANCE;
            }
            case 8: {
                this.viewModel.startBotUpdatesLoading(); return Unit.INSTANCE;
            }
            case 9: {
                this.viewModel.startBotsLoading(); return Unit.INSTANCE;
            }
            case 10: {
                this.viewModel.startGroupBotsLoading(); return Unit.INSTANCE;
            }
            case 11: {
                this.viewModel.startGroupMessagesLoading(); return Unit.INSTANCE;
            }
            case 12: {
                this.viewModel.startMembersLoad(); return Unit.INSTANCE;
            }
            case 13: {
                this.viewModel.startPostsLoading(); return Unit.INSTANCE;
            }
            case 14: {
                this.viewModel.startChannelsLoading(); return Unit.INSTANCE;
            }
            case 15: {
                this.viewModel.onDocumentsException(); return Unit.INSTANCE;
            }
            case 16: {
                this.viewModel.onDocumentsUnsuccessful(); return Unit.INSTANCE;
            }
            case 17: {
                // Cases 17 and 19 make the same restoreFriendsIfEmpty call; case 18 uses
                // markOfflineAndRestore instead.
                this.viewModel.restoreFriendsIfEmpty(); return Unit.INSTANCE;
            }
            case 18: {
                this.viewModel.markOfflineAndRestore(); return Unit.INSTANCE;
            }
            case 19: {
                this.viewModel.restoreFriendsIfEmpty(); return Unit.INSTANCE;
            }
            case 20: {
                // Resetting and clearing the invoice payers are separate view model methods,
                // reached by the separate indices 20 and 21.
                this.viewModel.resetInvoicePayers(); return Unit.INSTANCE;
            }
            case 21: {
                this.viewModel.clearInvoicePayers(); return Unit.INSTANCE;
            }
            case 22: {
                this.viewModel.startInvoicesLoading(); return Unit.INSTANCE;
            }
            case 23: {
                this.viewModel.startSubmissionsLoading(); return Unit.INSTANCE;
            }
            case 24: {
                this.viewModel.startProfileLoading(); return Unit.INSTANCE;
            }
            case 25: {
                this.viewModel.stopProfileLoading(); return Unit.INSTANCE;
            }
            case 26: {
                this.viewModel.clearPaymentAccount(); return Unit.INSTANCE;
            }
            case 27: {
                this.viewModel.clearPinnedMessage(); return Unit.INSTANCE;
            }
            // Cases 27 and 28 are separate steps that both clear the pinned message: unlike the
            // invoice payers, it has no other state for a reset to restore.
            case 28: {
                this.viewModel.clearPinnedMessage(); return Unit.INSTANCE;
            }
            default: {
                this.viewModel.startStoriesLoading(); return Unit.INSTANCE;
            }
        }
    }
}
