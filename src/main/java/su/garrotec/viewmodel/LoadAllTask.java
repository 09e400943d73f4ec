package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;

// Runs the view model step chosen by index.
public final class LoadAllTask implements Function0 {

    /**
     * The index selects one of 30 steps; 29 and any unknown value start stories loading.
     */
    public final int index;
    public final GarrotecViewModel viewModel;

    public LoadAllTask(GarrotecViewModel viewModel, int index) {
        this.index = index;
        this.viewModel = viewModel;
    }

    @Override
    public Object invoke() {
        // Every step receives only the view model, so any further input must already be held
        // there.
        switch (index) {
            case 0: {
                return GarrotecViewModel$ensureE2eeIdentity$1.startIdentityLoading(this.viewModel);
            }
            case 1: {
                return GarrotecViewModel$grantBotAccess$1.startGrantLoading(this.viewModel);
            }
            // Cases 1 to 3 cover one grant in order: start loading, then failure or finish.
            case 2: {
                return GarrotecViewModel$grantBotAccess$1.onGrantFailed(this.viewModel);
            }
            case 3: {
                return GarrotecViewModel$grantBotAccess$1.onGrantFinished(this.viewModel);
            }
            case 4: {
                return GarrotecViewModel$issueInvoice$2.startIssuing(this.viewModel);
            }
            case 5: {
                return GarrotecViewModel$joinChannel$3.startJoinLoading(this.viewModel);
            }
            case 6: {
                return GarrotecViewModel$listenTogetherFromFavorites$1.showMissingCopyToast(this.viewModel);
            }
            case 7: {
                return GarrotecViewModel$listenTogetherFromFavorites$1.showTrackTooLargeToast(this.viewModel);
            }
            case 8: {
                return GarrotecViewModel$loadBotUpdates$1.startBotUpdatesLoading(this.viewModel);
            }
            case 9: {
                return GarrotecViewModel$loadBots$1.startBotsLoading(this.viewModel);
            }
            case 10: {
                return GarrotecViewModel$loadChannelGroupBots$1.startGroupBotsLoading(this.viewModel);
            }
            case 11: {
                return GarrotecViewModel$loadChannelGroupMessages$1.startGroupMessagesLoading(this.viewModel);
            }
            case 12: {
                return GarrotecViewModel$loadChannelMembers$1.startMembersLoad(this.viewModel);
            }
            case 13: {
                return GarrotecViewModel$loadChannelPosts$1.startPostsLoading(this.viewModel);
            }
            case 14: {
                return GarrotecViewModel$loadChannels$1.startChannelsLoading(this.viewModel);
            }
            case 15: {
                return GarrotecViewModel$loadDocuments$1.onDocumentsException(this.viewModel);
            }
            // Cases 15 and 16 split an exception from an unsuccessful response while loading
            // documents.
            case 16: {
                return GarrotecViewModel$loadDocuments$1.onDocumentsUnsuccessful(this.viewModel);
            }
            case 17: {
                return GarrotecViewModel$loadFriends$1.restoreFriendsIfEmpty(this.viewModel);
            }
            // Cases 17 to 19 all restore friends; 18 also marks them offline first.
            case 18: {
                return GarrotecViewModel$loadFriends$1.markOfflineAndRestore(this.viewModel);
            }
            case 19: {
                return GarrotecViewModel$loadFriends$1.restoreFriendsIfEmptyAgain(this.viewModel);
            }
            case 20: {
                return GarrotecViewModel$loadInvoicePayers$1.resetInvoicePayers(this.viewModel);
            }
            // Cases 20 and 21 reset and clear invoice payers as separate steps.
            case 21: {
                return GarrotecViewModel$loadInvoicePayers$1.clearInvoicePayers(this.viewModel);
            }
            case 22: {
                return GarrotecViewModel$loadMiniAppInvoices$1.startInvoicesLoading(this.viewModel);
            }
            case 23: {
                return GarrotecViewModel$loadMiniAppSubmissions$1.startSubmissionsLoading(this.viewModel);
            }
            case 24: {
                return GarrotecViewModel$loadMyProfile$1.startProfileLoading(this.viewModel);
            }
            // Cases 24 and 25 start and stop profile loading, so they must come in pairs.
            case 25: {
                return GarrotecViewModel$loadMyProfile$1.stopProfileLoading(this.viewModel);
            }
            case 26: {
                return GarrotecViewModel$loadPaymentAccount$1.clearPaymentAccount(this.viewModel);
            }
            case 27: {
                return GarrotecViewModel$loadPinnedMessage$1.resetPinnedMessage(this.viewModel);
            }
            // Cases 27 and 28 reset and clear the pinned message as separate steps.
            case 28: {
                return GarrotecViewModel$loadPinnedMessage$1.clearPinnedMessage(this.viewModel);
            }
            default: {
                return GarrotecViewModel$loadStories$1.startStoriesLoading(this.viewModel);
            }
        }
    }
}
