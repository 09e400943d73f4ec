package su.garrotec.viewmodel;

import android.net.Uri;

import kotlin.jvm.functions.Function0;

// Runs the Uri callback selected by kind.
public final class UriActionRunner implements Function0 {
    public final int kind;
    public final GarrotecViewModel model;
    public final Uri uri;

    public UriActionRunner(GarrotecViewModel model, Uri uri, int kind) {
        this.kind = kind;
        this.model = model;
        this.uri = uri;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kinds 3 and 4 both target setMyProfileVideo, for the upload start and the upload
        // completion respectively.
        switch (this.kind) {
            case 0:
                return GarrotecViewModel$postStories$1.onUpload(this.model, this.uri);
            case 1:
                return GarrotecViewModel$publishPostWithMedia$2.onUpload(this.model, this.uri);
            case 2:
                return GarrotecViewModel$sendVideo$1.onUpload(this.model, this.uri);
            case 3:
                return GarrotecViewModel$setMyProfileVideo$2.onUpload(this.model, this.uri);
            case 4:
                return GarrotecViewModel$setMyProfileVideo$2.onUploaded(this.model, this.uri);
            case 5:
                return GarrotecViewModel$uploadChannelFile$2.onUpload(this.model, this.uri);
            // Kind 6 and any unlisted value go to handleUri.
            default:
                return GarrotecViewModel.handleUri(this.model, this.uri);
        }
    }
}
