/*
 * Receives two long values and forwards them, with a captured argument, to one of three progress
 * handlers. The captured argument is cast only inside invoke, so its type must match the handler
 * that classId selects.
 */
package su.garrotec.viewmodel;

import java.io.Serializable;

import kotlin.jvm.functions.Function2;

/** Progress callback receiving two long values, dispatched by {@code classId}. */
public final class ByteArgPairStep implements Function2 {
    public final int classId;
    public final Object arg;
    public final GarrotecViewModel viewModel;

    /**
     * Fixes classId to 0, so arg holds a Function2 that invoke passes to postDownloadProgress.
     */
    public ByteArgPairStep(GarrotecViewModel garrotecViewModel, Function2 onProgress) {
        this.classId = 0;
        this.viewModel = garrotecViewModel;
        this.arg = onProgress;
    }

    /**
     * With this constructor, classId 1 expects a byte array in arg and any other value expects a
     * String. A mismatch shows up as ClassCastException at invoke time, not here.
     */
    public ByteArgPairStep(Serializable serializable, GarrotecViewModel garrotecViewModel, int i) {
        this.classId = i;
        this.arg = serializable;
        this.viewModel = garrotecViewModel;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        int i = this.classId;
        Object argument = this.arg;
        GarrotecViewModel garrotecViewModel = this.viewModel;
        // Both values are unboxed before the switch, so a null or non-Long argument fails in every
        // branch.
        long firstValue = ((Long) first).longValue();
        long secondValue = ((Long) second).longValue();
        switch (i) {
            case 0:
                return garrotecViewModel.postDownloadProgress((Function2) argument, firstValue, secondValue);
            case 1:
                return garrotecViewModel.postPhotoUploadProgress((byte[]) argument, firstValue, secondValue);
            default:
                return GarrotecViewModel.ByteArgPairSteps.reportFileProgress((String) argument, garrotecViewModel, firstValue, secondValue);
        }
    }
}
