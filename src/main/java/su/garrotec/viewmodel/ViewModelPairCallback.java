/*
 * Adapts a view model into a two-argument Kotlin function for one of four PairCallbackSteps
 * methods, chosen by the caller's variant, and returns the step's result.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function2;

public final class ViewModelPairCallback implements Function2 {
    // selects the call made by invoke()
    public final int variant;
    public final GarrotecViewModel viewModel;

    public ViewModelPairCallback(GarrotecViewModel viewModel, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                // Unboxing means a null argument throws NullPointerException and a non-Long
                // argument throws ClassCastException before onUploadProgress runs. Arguments 512
                // and 2048 arrive as 512 uploaded of 2048 total.
                long uploaded = (Long) obj;
                long total = (Long) obj2;
                return GarrotecViewModel.PairCallbackSteps.onUploadProgress(this.viewModel, uploaded, total);
            }
            case 1:
                return GarrotecViewModel.PairCallbackSteps.onStringPairResult(this.viewModel, (String) obj, (String) obj2);
            case 2:
                return GarrotecViewModel.PairCallbackSteps.onStringPairReply(this.viewModel, (String) obj, (String) obj2);
            default: {
                boolean flag = (Boolean) obj;
                String text = (String) obj2;
                // The step takes the text before the flag, the reverse of the order in which the
                // arguments arrive.
                return GarrotecViewModel.PairCallbackSteps.onFlaggedText(this.viewModel, text, flag);
            }
        }
    }
}
