/*
 * Defers one of two completion steps that share two flags and a two-argument callback but differ
 * in their payload. The String constructor sets variant 0 and leads to finishChannelCreation; the
 * JSONObject constructor sets variant 1 and leads to finishIssue on the invoice helper. Both
 * return Unit.
 */
package su.garrotec.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

public final class InvoiceChannelDeferred implements Function0 {
    // selects the call made by invoke()
    public final int variant;
    public final GarrotecViewModel viewModel;
    public final boolean flag;
    /**
     * Kept as Object so it can hold either constructor's payload. invoke() casts it back to String
     * or JSONObject by variant, which matches only because each constructor fixes its own variant.
     */
    public final Object payload;
    public final boolean secondFlag;
    public final Function2 callback;

    public InvoiceChannelDeferred(GarrotecViewModel viewModel, boolean flag, String payload, boolean secondFlag, Function2 callback) {
        this.variant = 0;
        this.viewModel = viewModel;
        this.flag = flag;
        this.payload = payload;
        this.secondFlag = secondFlag;
        this.callback = callback;
    }

    public InvoiceChannelDeferred(GarrotecViewModel viewModel, boolean flag, boolean secondFlag, Function2 callback, JSONObject payload) {
        this.variant = 1;
        this.viewModel = viewModel;
        this.flag = flag;
        this.secondFlag = secondFlag;
        this.callback = callback;
        this.payload = payload;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                this.viewModel.finishChannelCreation(this.flag, (String) this.payload, this.secondFlag, this.callback); return Unit.INSTANCE;
            default:
                // The helper takes the two flags and the callback first and the payload last,
                // unlike finishChannelCreation.
                GarrotecViewModelIssueInvoiceClosure2.Companion.finishIssue(this.viewModel, this.flag, this.secondFlag, this.callback, (JSONObject) this.payload); return Unit.INSTANCE;
        }
    }
}
