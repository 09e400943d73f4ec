/*
 * Defers passing a byte array to one of three view-model photo handlers. The caller's variant
 * picks onPhotoPrepared for 0, onPhotoReady for 1 and onPhotoProcessed for anything else; all
 * three paths return Unit.
 */
package su.garrotec.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PhotoSendDeferred implements Function0 {
    // selects the call made by invoke()
    public final int variant;
    public final GarrotecViewModel viewModel;
    public final byte[] bytes;

    public PhotoSendDeferred(GarrotecViewModel viewModel, byte[] bytes, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        // The array reference is stored as given, so any change the caller makes to it before
        // invoke() is seen by the handler.
        this.bytes = bytes;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                this.viewModel.onPhotoPrepared(this.bytes); return Unit.INSTANCE;
            case 1:
                this.viewModel.onPhotoReady(this.bytes); return Unit.INSTANCE;
            default:
                this.viewModel.onPhotoProcessed(this.bytes); return Unit.INSTANCE;
        }
    }
}
