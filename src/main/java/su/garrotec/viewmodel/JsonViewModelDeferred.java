package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

/**
 * Variants 0 to 6 report a JSON error for a specific action and 7 to 11 hand the JSON to general
 * handlers; every argument list starts with the JSON, then the view model.
 */
public final class JsonViewModelDeferred implements Function0 {
    // selects the call made by invoke()
    public final int variant;
    public final GarrotecViewModel viewModel;
    public final JSONObject json;

    public JsonViewModelDeferred(GarrotecViewModel viewModel, JSONObject json, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.json = json;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return GarrotecViewModel$setBotPublic$1.showBotAccessError(this.json, this.viewModel);
            case 1:
                return GarrotecViewModel$setBotWebAppUrl$1.showWebAppSaveError(this.json, this.viewModel);
            case 2:
                return GarrotecViewModel$setChannelGroupClosed$1.showJsonError(this.json, this.viewModel);
            case 3:
                return GarrotecViewModel$setChannelRoomAvatar$1.showAvatarSaveJsonError(this.json, this.viewModel);
            case 4:
                return GarrotecViewModel$setMiniAppStage$1.showStageJsonError(this.json, this.viewModel);
            case 5:
                return GarrotecViewModel$submitMiniAppForm$1.showFormSubmitError(this.json, this.viewModel);
            case 6:
                return GarrotecViewModel$voteChannelGroupPoll$1.showVoteError(this.json, this.viewModel);
            case 7:
                return GarrotecViewModel.applyJsonResult(this.json, this.viewModel);
            case 8:
                return GarrotecViewModel.handleJsonResult(this.json, this.viewModel);
            case 9:
                return GarrotecViewModel.onJsonResult(this.json, this.viewModel);
            case 10:
                return GarrotecViewModel.processJsonResult(this.json, this.viewModel);
            case 11:
                return GarrotecViewModel.showJsonResult(this.json, this.viewModel);
            // Any variant of 12 or more uses reportJsonResult.
            default:
                return GarrotecViewModel.reportJsonResult(this.json, this.viewModel);
        }
    }
}
