package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Runs the channel or profile step chosen by index, passing the view model and callback.
public final class ChannelSettingsTask implements Function0 {

    /**
     * The index picks the step; any value outside 0 to 4 falls through to the last branch, so new
     * steps need a new case before the default.
     */
    public final int index;
    public final GarrotecViewModel viewModel;
    public final Function1 callback;

    public ChannelSettingsTask(GarrotecViewModel viewModel, int index, Function1 callback) {
        this.index = index;
        this.viewModel = viewModel;
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        // Index 5 or any unknown value reaches the encryption-missing branch.
        switch (index) {
            case 0: {
                return GarrotecViewModel$setChannelCover$2.onCoverUploadFailed(
                        this.viewModel, this.callback);
            }
            case 1: {
                return GarrotecViewModel$setMyProfileVideo$2.onVideoUploadFailed(
                        this.viewModel, this.callback);
            }
            case 2: {
                return GarrotecViewModel$submitChannelRequest$2.showMissingOwnerError(
                        this.viewModel, this.callback);
            }
            case 3: {
                return GarrotecViewModel$submitChannelRequest$2.showFillRequestError(
                        this.viewModel, this.callback);
            }
            case 4: {
                return GarrotecViewModel$submitChannelRequest$2.showNoE2eKeyError(
                        this.viewModel, this.callback);
            }
            default: {
                // The default branch is also the target for index 5 and any out-of-range index.
                return GarrotecViewModel$submitChannelRequest$2.showEncryptionMissingError(
                        this.viewModel, this.callback);
            }
        }
    }
}
