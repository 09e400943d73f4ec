package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;

// Runs the failure handler selected by kind with the error.
public final class ExceptionActionRunner implements Function0 {
    public final Exception error;
    public final int kind;
    public final GarrotecViewModel model;

    /**
     * The error is stored as given and forwarded untouched to the chosen failure handler, with no
     * callback to report it back.
     */
    public ExceptionActionRunner(GarrotecViewModel model, Exception error, int kind) {
        this.kind = kind;
        this.model = model;
        this.error = error;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The kind numbering here is independent of JsonActionRunner; for example, kind 4 means
        // createMiniAppInvoice here but checkMiniAppInvoice there.
        switch (this.kind) {
            case 0:
                return GarrotecViewModel$addChannelGroupBot$1.onFailure(this.model, this.error);
            case 1:
                return GarrotecViewModel$applyMiniAppRefund$1.onFailure(this.model, this.error);
            case 2:
                return GarrotecViewModel$askMiniAppRefund$1.onFailure(this.model, this.error);
            case 3:
                return GarrotecViewModel$cancelMiniAppInvoice$1.onFailure(this.model, this.error);
            case 4:
                return GarrotecViewModel$createMiniAppInvoice$1.onFailure(this.model, this.error);
            case 5:
                return GarrotecViewModel$deleteChannel$2.onFailure(this.model, this.error);
            case 6:
                return GarrotecViewModel$deletePost$1.onFailure(this.model, this.error);
            case 7:
                return GarrotecViewModel$disableMiniApp$1.onFailure(this.model, this.error);
            case 8:
                return GarrotecViewModel$leaveChannel$2.onFailure(this.model, this.error);
            case 9:
                return GarrotecViewModel$likePost$1.onFailure(this.model, this.error);
            case 10:
                return GarrotecViewModel$loadChannelGroupBots$1.onFailure(this.model, this.error);
            case 11:
                return GarrotecViewModel$loadChannelMembers$1.onFailure(this.model, this.error);
            case 12:
                return GarrotecViewModel$loadChannels$1.onFailure(this.model, this.error);
            case 13:
                return GarrotecViewModel$loadComments$1.onFailure(this.model, this.error);
            case 14:
                return GarrotecViewModel$loadMiniAppInvoices$1.onFailure(this.model, this.error);
            case 15:
                return GarrotecViewModel$loadMiniAppSubmissions$1.onFailure(this.model, this.error);
            case 16:
                return GarrotecViewModel$loadMyMiniApps$1.onFailure(this.model, this.error);
            case 17:
                return GarrotecViewModel$loadMyRooms$1.onFailure(this.model, this.error);
            case 18:
                return GarrotecViewModel$openMiniApp$1.onFailure(this.model, this.error);
            case 19:
                return GarrotecViewModel$reactToComment$1.onFailure(this.model, this.error);
            case 20:
                return GarrotecViewModel$reactToPost$1.onFailure(this.model, this.error);
            case 21:
                return GarrotecViewModel$removeChannelGroupBot$1.onFailure(this.model, this.error);
            case 22:
                return GarrotecViewModel$reportMiniApp$1.onFailure(this.model, this.error);
            case 23:
                return GarrotecViewModel$sendChannelGroupMedia$1.onFailure(this.model, this.error);
            case 24:
                return GarrotecViewModel$sendVideo$1.onFailure(this.model, this.error);
            case 25:
                return GarrotecViewModel$setChannelGroupClosed$1.onFailure(this.model, this.error);
            case 26:
                return GarrotecViewModel$setChannelRoomAvatar$1.onFailure(this.model, this.error);
            case 27:
                return GarrotecViewModel$setMiniAppStage$1.onFailure(this.model, this.error);
            case 28:
                return GarrotecViewModel$submitMiniAppForm$1.onFailure(this.model, this.error);
            // Kind 29 and any unlisted value are handled as a voteChannelGroupPoll failure.
            default:
                return GarrotecViewModel$voteChannelGroupPoll$1.onFailure(this.model, this.error);
        }
    }
}
