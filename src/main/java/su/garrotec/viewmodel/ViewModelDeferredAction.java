/*
 * Stores one of two deferred calls in shared Object-typed fields. The constructor decides kind,
 * and kind decides how target and extra are cast back at invoke time. Kind 0 holds a view model, a
 * long and a result callback for failFileRead, and kind 1 holds a block, a string and a long for
 * invokeDeferred.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ViewModelDeferredAction implements Function0 {
    public final int kind;
    /**
     * target and extra are typed Object because their real types depend on kind, so the casts in
     * invoke rely on the constructor having set a matching kind.
     */
    public final Object target;
    public final Object extra;
    public final long number;

    public ViewModelDeferredAction(GarrotecViewModel garrotecViewModel, long number, Function1 onResult) {
        this.kind = 0;
        this.target = garrotecViewModel;
        this.number = number;
        this.extra = onResult;
    }

    public ViewModelDeferredAction(Function0 block, String str, long number) {
        this.kind = 1;
        this.target = block;
        this.extra = str;
        this.number = number;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Function1 onResult = (Function1) this.extra;
                return GarrotecViewModel.DeferredActionSteps.failFileRead((GarrotecViewModel) this.target, this.number, onResult);
            default:
                String str = (String) this.extra;
                long value = this.number;
                return GarrotecViewModel.DeferredActionSteps.invokeDeferred((Function0) this.target, str, value);
        }
    }
}
