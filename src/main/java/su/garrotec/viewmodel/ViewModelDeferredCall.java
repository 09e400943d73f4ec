/*
 * Defers one of four DeferredCallSteps methods, holding the view model, two flags, a text, an
 * extra value and a callback. The first constructor fixes variant 0. The third fixes variant 3,
 * with a JSONObject and a one-argument callback. The second takes its variant from the caller, for
 * the cases that use a String extra and a two-argument callback. invoke() returns the step's
 * result.
 */
package su.garrotec.viewmodel;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

public final class ViewModelDeferredCall implements Function0 {
    // selects the call made by invoke()
    public final int variant;
    public final GarrotecViewModel viewModel;
    public final boolean flag;
    public final String text;
    public final boolean secondFlag;
    /**
     * Object so it can hold a String for variants 0 to 2 or a JSONObject for variant 3; invoke()
     * casts it according to the variant.
     */
    public final Object extra;
    /**
     * Typed as kotlin.Function, the common supertype of Function1 and Function2, and cast back in
     * invoke() to the arity the chosen step needs.
     */
    public final Function callback;

    public ViewModelDeferredCall(GarrotecViewModel viewModel, boolean flag, String text, boolean secondFlag, String extra, Function2 callback) {
        this.variant = 0;
        this.viewModel = viewModel;
        this.flag = flag;
        this.text = text;
        this.secondFlag = secondFlag;
        this.extra = extra;
        this.callback = callback;
    }

    /**
     * Callers pass 0, 1 or 2 here. With any other value, the default branch casts extra to
     * JSONObject and callback to Function1, which throws ClassCastException for the String and
     * Function2 this constructor stores.
     */
    public ViewModelDeferredCall(GarrotecViewModel viewModel, boolean flag, boolean secondFlag, String text, Function2 callback, String extra, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.flag = flag;
        this.secondFlag = secondFlag;
        this.text = text;
        this.callback = callback;
        this.extra = extra;
    }

    public ViewModelDeferredCall(boolean flag, GarrotecViewModel viewModel, boolean secondFlag, String text, JSONObject extra, Function1 callback) {
        this.variant = 3;
        this.flag = flag;
        this.viewModel = viewModel;
        this.secondFlag = secondFlag;
        this.text = text;
        this.extra = extra;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return GarrotecViewModel.DeferredCallSteps.finishUsernameChange(this.viewModel, this.flag, this.text, this.secondFlag, (String) this.extra, (Function2) this.callback);
            case 1:
                return GarrotecViewModel.DeferredCallSteps.finishDocumentUpload(this.viewModel, this.flag, this.text, this.secondFlag, (String) this.extra, (Function2) this.callback);
            case 2:
                return GarrotecViewModel.DeferredCallSteps.finishDocumentStreamUpload(this.viewModel, this.flag, this.text, this.secondFlag, (String) this.extra, (Function2) this.callback);
            default:
                // Unlike the other three steps, onAdminChanged takes the flag before the view
                // model.
                return GarrotecViewModel.DeferredCallSteps.onAdminChanged(this.flag, this.viewModel, this.secondFlag, this.text, (JSONObject) this.extra, (Function1) this.callback);
        }
    }
}
