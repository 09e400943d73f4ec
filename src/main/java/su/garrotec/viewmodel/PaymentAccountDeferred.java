/*
 * Defers the handling of a payment-account response. The constructor that takes the JSON before
 * the callback sets variant 0 and leads to onPaymentResponse; the one that takes the callback
 * first sets variant 1 and leads to handleDisconnectResponse. Both handlers receive the flag,
 * callback and JSON in the same order.
 */
package su.garrotec.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

public final class PaymentAccountDeferred implements Function0 {
    // selects the call made by invoke()
    public final int variant;
    public final GarrotecViewModel viewModel;
    public final boolean flag;
    public final Function2 callback;
    public final JSONObject json;

    /**
     * Only argument order tells the two constructors apart, so swapping the JSON and callback at a
     * call site selects the other handler.
     */
    public PaymentAccountDeferred(GarrotecViewModel viewModel, boolean flag, Function2 callback, JSONObject json) {
        this.variant = 1;
        this.viewModel = viewModel;
        this.flag = flag;
        this.callback = callback;
        this.json = json;
    }

    public PaymentAccountDeferred(GarrotecViewModel viewModel, boolean flag, JSONObject json, Function2 callback) {
        this.variant = 0;
        this.viewModel = viewModel;
        this.flag = flag;
        this.json = json;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                this.viewModel.onPaymentResponse(this.flag, this.callback, this.json); return Unit.INSTANCE;
            default:
                this.viewModel.handleDisconnectResponse(this.flag, this.callback, this.json); return Unit.INSTANCE;
        }
    }
}
