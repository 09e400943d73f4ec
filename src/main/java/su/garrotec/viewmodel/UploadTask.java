/*
 * Defers a download, upload, draft or publish step. invoke passes the view model and the captured
 * two-argument callback to the static UploadTaskSteps helper chosen by index and returns that
 * helper's result unchanged.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Runs the download, upload or publish step chosen by index, passing the view model and callback.
public final class UploadTask implements Function0 {

    public final int index;
    public final GarrotecViewModel viewModel;
    public final Function2 callback;

    /**
     * Index is taken as given; 9 and above, and negatives, reach onStreamUploadRejected.
     */
    public UploadTask(GarrotecViewModel viewModel, Function2 callback, int index) {
        this.index = index;
        this.viewModel = viewModel;
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        // Each case returns the helper's value directly, so the result of invoke depends on the
        // step rather than being fixed to Unit.
        switch (index) {
            case 0: {
                // Every helper receives the view model first and the callback second, in the same
                // order for all indices.
                return GarrotecViewModel.UploadTaskSteps.onDownloadFailed(
                        this.viewModel, this.callback);
            }
            case 1: {
                return GarrotecViewModel.UploadTaskSteps.failIssueNoResponse(
                        this.viewModel, this.callback);
            }
            case 2: {
                return GarrotecViewModel.UploadTaskSteps.onDraftCreated(
                        this.viewModel, this.callback);
            }
            case 3: {
                return GarrotecViewModel.UploadTaskSteps.onSendFailed(
                        this.viewModel, this.callback);
            }
            case 4: {
                return GarrotecViewModel.UploadTaskSteps.onUploadFailed(
                        this.viewModel, this.callback);
            }
            case 5: {
                return GarrotecViewModel.UploadTaskSteps.onUploadRejected(
                        this.viewModel, this.callback);
            }
            case 6: {
                return GarrotecViewModel.UploadTaskSteps.onUploadCancelled(
                        this.viewModel, this.callback);
            }
            case 7: {
                // Cases 7 to 9 call separate helpers from cases 4 to 6, so the stream and plain
                // upload outcomes are told apart only by index.
                return GarrotecViewModel.UploadTaskSteps.onStreamUploadError(
                        this.viewModel, this.callback);
            }
            case 8: {
                return GarrotecViewModel.UploadTaskSteps.onStreamUploadFailed(
                        this.viewModel, this.callback);
            }
            default: {
                return GarrotecViewModel.UploadTaskSteps.onStreamUploadRejected(
                        this.viewModel, this.callback);
            }
        }
    }
}
