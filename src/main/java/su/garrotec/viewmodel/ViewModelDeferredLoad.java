/*
 * Defers one of three DeferredLoadSteps methods. Each constructor fixes its own variant and stores
 * a different type in payload: a Function2 for variant 0, a Function1 for variant 1 and an
 * ArrayList for variant 2. invoke() casts payload back to that type and returns the step's result.
 */
package su.garrotec.viewmodel;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ViewModelDeferredLoad implements Function0 {
    // selects the call made by invoke()
    public final int variant;
    public final GarrotecViewModel viewModel;
    public final String text;
    /**
     * Typed Object so the three constructors can share it; the casts in invoke() hold because no
     * constructor lets the caller choose the variant.
     */
    public final Object payload;
    public final boolean flag;

    public ViewModelDeferredLoad(GarrotecViewModel viewModel, String text, ArrayList payload, boolean flag) {
        this.variant = 2;
        this.viewModel = viewModel;
        this.text = text;
        this.payload = payload;
        this.flag = flag;
    }

    public ViewModelDeferredLoad(GarrotecViewModel viewModel, boolean flag, String text, Function2 payload) {
        this.variant = 0;
        this.viewModel = viewModel;
        this.flag = flag;
        this.text = text;
        this.payload = payload;
    }

    public ViewModelDeferredLoad(boolean flag, String text, GarrotecViewModel viewModel, Function1 payload) {
        this.variant = 1;
        this.flag = flag;
        this.text = text;
        this.viewModel = viewModel;
        this.payload = payload;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return GarrotecViewModel.DeferredLoadSteps.onUsernameChangeResult(this.viewModel, this.flag, this.text, (Function2) this.payload);
            case 1:
                // finishFolderCreation takes the flag and text before the view model, matching the
                // order of the variant-1 constructor.
                return GarrotecViewModel.DeferredLoadSteps.finishFolderCreation(this.flag, this.text, this.viewModel, (Function1) this.payload);
            default:
                return GarrotecViewModel.DeferredLoadSteps.applyLoadedGroups(this.viewModel, this.text, (ArrayList) this.payload, this.flag);
        }
    }
}
