package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;

/**
 * Defers one of three photo-send steps on the same byte array; any variant above 1 runs
 * onPhotoProcessed.
 */
public final class PhotoSendDeferred implements Function0 {
    // selects the call made by invoke()
    public final int variant;
    public final GarrotecViewModel viewModel;
    public final byte[] bytes;

    public PhotoSendDeferred(GarrotecViewModel viewModel, byte[] bytes, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.bytes = bytes;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return GarrotecViewModel$sendPhoto$1.onPhotoPrepared(this.viewModel, this.bytes);
            case 1:
                return GarrotecViewModel$sendPhoto$1.onPhotoReady(this.viewModel, this.bytes);
            default:
                return GarrotecViewModel$sendPhoto$1.onPhotoProcessed(this.viewModel, this.bytes);
        }
    }
}
