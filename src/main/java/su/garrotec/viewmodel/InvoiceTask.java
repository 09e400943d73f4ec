/*
 * Defers handling of an invoice, payment or wipe response. invoke passes the captured text and
 * JSON, in that order, to the view model handler chosen by index and returns Unit.
 */
package su.garrotec.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

// Handles an invoice or chat wipe response chosen by index.
public final class InvoiceTask implements Function0 {

    public final int index;
    public final GarrotecViewModel viewModel;
    public final JSONObject json;
    public final String text;

    public InvoiceTask(GarrotecViewModel viewModel, JSONObject json, String text, int index) {
        this.index = index;
        this.viewModel = viewModel;
        this.json = json;
        this.text = text;
    }

    @Override
    public Object invoke() {
        // Any index other than 0 or 1, negatives included, goes to onWipeResult.
        switch (index) {
            case 0: {
                this.viewModel.handleInvoiceResponse(this.text, this.json); return Unit.INSTANCE;
            }
            case 1: {
                this.viewModel.handlePaymentResult(this.text, this.json); return Unit.INSTANCE;
            }
            default: {
                this.viewModel.onWipeResult(this.text, this.json); return Unit.INSTANCE;
            }
        }
    }
}
