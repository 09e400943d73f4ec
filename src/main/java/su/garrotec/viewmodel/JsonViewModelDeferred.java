/*
 * Defers one of thirteen view-model actions that each take a single JSON object, chosen by the
 * caller-supplied variant. Variants 0 to 6 call instance methods and return Unit. Variants 7 to 11
 * and the default call static methods on GarrotecViewModel and pass their return value back from
 * invoke().
 */
package su.garrotec.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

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
                this.viewModel.showBotAccessError(this.json); return Unit.INSTANCE;
            case 1:
                this.viewModel.showWebAppSaveError(this.json); return Unit.INSTANCE;
            case 2:
                this.viewModel.showChannelGroupClosedError(this.json); return Unit.INSTANCE;
            case 3:
                this.viewModel.showAvatarSaveJsonError(this.json); return Unit.INSTANCE;
            case 4:
                this.viewModel.showStageJsonError(this.json); return Unit.INSTANCE;
            case 5:
                this.viewModel.showFormSubmitError(this.json); return Unit.INSTANCE;
            case 6:
                this.viewModel.showVoteError(this.json); return Unit.INSTANCE;
            case 7:
                // From here on, the static methods take the JSON first and the view model second,
                // the reverse of the constructor order, and invoke() returns whatever they return.
                return GarrotecViewModel.applyJsonResult(this.json, this.viewModel);
            case 8:
                return GarrotecViewModel.handleJsonResult(this.json, this.viewModel);
            case 9:
                return GarrotecViewModel.onJsonResult(this.json, this.viewModel);
            case 10:
                return GarrotecViewModel.processJsonResult(this.json, this.viewModel);
            case 11:
                return GarrotecViewModel.showJsonResult(this.json, this.viewModel);
            // Variant 12 and any value outside 0 to 11 reach reportJsonResult.
            default:
                return GarrotecViewModel.reportJsonResult(this.json, this.viewModel);
        }
    }
}
