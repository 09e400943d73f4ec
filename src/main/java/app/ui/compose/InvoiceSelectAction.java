/*
 * Stores the captured invoice in the selected-invoice state when invoked. Every kind performs the
 * same write, so kind has no effect on the result.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import su.garrotec.viewmodel.MiniAppInvoice;

// Записывает счёт в состояние выбранного счёта.
public final class InvoiceSelectAction implements Function0 {
    public final int kind;
    public final MiniAppInvoice invoice;
    public final MutableState selectedInvoice;

    public InvoiceSelectAction(MiniAppInvoice miniAppInvoice, MutableState mutableState, int i) {
        this.kind = i;
        this.invoice = miniAppInvoice;
        this.selectedInvoice = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Writing the state causes composables that read selectedInvoice to recompose with
                // this invoice.
                this.selectedInvoice.setValue(this.invoice);
                return Unit.INSTANCE;
            default:
                this.selectedInvoice.setValue(this.invoice);
                return Unit.INSTANCE;
        }
    }
}
