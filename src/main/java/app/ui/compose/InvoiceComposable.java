/*
 * Restart lambda for one invoice row: when Compose recomposes the scope, it calls invoiceRow again
 * with the captured invoice, amount, formatter and five callbacks. changedFlags is forced before
 * the call, while flags passes through untouched as the second mask.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.garrotec.payment.TrustLookup;
import su.garrotec.viewmodel.MiniAppInvoice;

public final class InvoiceComposable implements Function2{
public final MiniAppInvoice invoice;
public final double amount;
public final TrustLookup formatter;
public final Function0 onAccept;
public final Function0 onDecline;
public final Function0 onRetry;
public final Function0 onOpen;
public final Function0 onClose;
public final int changedFlags;
public final int flags;

public InvoiceComposable(
    MiniAppInvoice invoice,
    double amount,
    TrustLookup formatter,
    Function0 onAccept,
    Function0 onDecline,
    Function0 onRetry,
    Function0 onOpen,
    Function0 onClose,
    int changedFlags,
    int flags
) {
    this.invoice = invoice;
    this.amount = amount;
    this.formatter = formatter;
    this.onAccept = onAccept;
    this.onDecline = onDecline;
    this.onRetry = onRetry;
    this.onOpen = onOpen;
    this.onClose = onClose;
    this.changedFlags = changedFlags;
    this.flags = flags;
}

@Override
public final Object invoke(Object target, Object state) {
    Composer composer = (Composer) target;
    ((Integer) state).getClass();
    // Setting bit 0 marks the call as forced; for example, changedFlags 8 becomes 9 before
    // updateChangedFlags.
    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
    // onClose fills the cancel slot of invoiceRow.
    Function0 onCancel = this.onClose;
    int i = this.flags;
    MiniAppInvoiceScreens.invoiceRow(this.invoice, this.amount, this.formatter, this.onAccept, this.onDecline, this.onRetry, this.onOpen, onCancel, composer, updateChangedFlags, i);
    return Unit.INSTANCE;
}
}
