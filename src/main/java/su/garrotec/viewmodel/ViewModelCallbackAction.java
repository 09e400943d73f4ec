/*
 * Captures a view model, a string and a one-argument callback, and when invoked forwards all three
 * to a CallbackActionSteps method chosen by kind. Kind 0 goes to onReplyFailed, and any other
 * value, including negatives, goes to completeWithCallback.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ViewModelCallbackAction implements Function0 {
    public final int kind;
    public final GarrotecViewModel viewModel;
    public final String text;
    public final Function1 callback;

    public ViewModelCallbackAction(GarrotecViewModel garrotecViewModel, String str, Function1 onDone, int kind) {
        this.kind = kind;
        this.viewModel = garrotecViewModel;
        this.text = str;
        this.callback = onDone;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Function1 onDone = this.callback;
                return GarrotecViewModel.CallbackActionSteps.onReplyFailed(this.viewModel, this.text, onDone);
            default:
                return GarrotecViewModel.CallbackActionSteps.completeWithCallback(this.viewModel, this.text, this.callback);
        }
    }
}
