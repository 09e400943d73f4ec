/*
 * Renders one invoice row of a lazy list. It takes invoices[index], resolves its peer through
 * MiniAppInvoiceScreens.invoicePeer, builds five callbacks and hands them to
 * MiniAppInvoiceScreens.invoiceRow, passing locked as nowSec.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.actions.InvoicePeerAction
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.MiniAppInvoice

@Composable
internal fun LazyItemScope.InvoiceListItem(
    invoices: ArrayList<MiniAppInvoice>,
    locked: Double,
    viewModel: GarrotecViewModel,
    copiedInvoiceId: MutableState<String?>,
    expandedInvoiceId: MutableState<String?>,
    index: Int,
) {
    // index must lie within invoices; an out-of-range value throws IndexOutOfBoundsException
    // during composition.
    val item = invoices[index]
    val sender = MiniAppInvoiceScreens.invoicePeer(viewModel, item)
    val onNeedReview = remember(sender, viewModel, item) {
        InvoicePeerAction(sender, viewModel, item, copiedInvoiceId)
    }
    // Each callback is remembered with its inputs as keys, so it is rebuilt only when item,
    // viewModel or sender change. onRejectOwn is keyed on item alone, because it also holds
    // expandedInvoiceId, a stable state holder.
    val onPay = remember(viewModel, item) { InvoiceViewModelAction(viewModel, item, 0) }
    val onFlash = remember(viewModel, item) { InvoiceViewModelAction(viewModel, item, 1) }
    val onRejectOwn = remember(item) { InvoiceStateAction(item, expandedInvoiceId, 0) }
    val onCancel = remember(viewModel, item) { InvoiceViewModelAction(viewModel, item, 2) }
    MiniAppInvoiceScreens.invoiceRow(
        invoice = item,
        nowSec = locked,
        sender = sender,
        onNeedReview = onNeedReview,
        onPay = onPay,
        onFlash = onFlash,
        onRejectOwn = onRejectOwn,
        onCancel = onCancel,
    )
}
