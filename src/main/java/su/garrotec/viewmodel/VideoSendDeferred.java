/*
 * Binds a view model and a long value to one of two VideoSendDeferredSteps methods and returns
 * that method's result from invoke(). Variant 0 calls onMeshPrepared; any other value calls
 * onEncrypting.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;

public final class VideoSendDeferred implements Function0 {
    // selects the call made by invoke()
    public final int variant;
    public final GarrotecViewModel viewModel;
    /**
     * A primitive long, so unlike the object fields it can never be null.
     */
    public final long value;

    public VideoSendDeferred(GarrotecViewModel viewModel, long value, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return GarrotecViewModel.VideoSendDeferredSteps.onMeshPrepared(this.viewModel, this.value);
            default:
                return GarrotecViewModel.VideoSendDeferredSteps.onEncrypting(this.viewModel, this.value);
        }
    }
}
