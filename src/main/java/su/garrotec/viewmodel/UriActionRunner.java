/*
 * Defers one Uri-based step of the view model, picking a static helper from UriActionRunnerSteps
 * by kind and returning that helper's result unchanged.
 */
package su.garrotec.viewmodel;

import android.net.Uri;

import kotlin.jvm.functions.Function0;

// Runs the Uri callback selected by kind.
public final class UriActionRunner implements Function0 {
    public final int kind;
    public final GarrotecViewModel model;
    /**
     * Forwarded to the chosen helper without any checks here.
     */
    public final Uri uri;

    public UriActionRunner(GarrotecViewModel model, Uri uri, int kind) {
        this.kind = kind;
        this.model = model;
        this.uri = uri;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kinds 0 to 5 map to story posting, publishing a post with media, video sending, setting
        // the profile video, a generic onUploaded step and channel file upload. Kind 6 and any
        // other value fall to handleUri.
        switch (this.kind) {
            case 0:
                return GarrotecViewModel.UriActionRunnerSteps.postStoriesOnUpload(this.model, this.uri);
            case 1:
                return GarrotecViewModel.UriActionRunnerSteps.publishPostWithMediaOnUpload(this.model, this.uri);
            case 2:
                return GarrotecViewModel.UriActionRunnerSteps.sendVideoOnUpload(this.model, this.uri);
            case 3:
                return GarrotecViewModel.UriActionRunnerSteps.setMyProfileVideoOnUpload(this.model, this.uri);
            case 4:
                return GarrotecViewModel.UriActionRunnerSteps.onUploaded(this.model, this.uri);
            case 5:
                return GarrotecViewModel.UriActionRunnerSteps.uploadChannelFileOnUpload(this.model, this.uri);
            default:
                return GarrotecViewModel.UriActionRunnerSteps.handleUri(this.model, this.uri);
        }
    }
}
