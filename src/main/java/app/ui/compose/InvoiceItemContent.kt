/*
 * Supplies the content for each index of a lazy invoice list. It looks up the invoice at that
 * index and passes it, with the shared amount, to invoiceRow along with five callback objects.
 * Each callback is remembered and keyed on the invoice, and most also on the view model.
 * Recompositions therefore reuse the same instances until those keys change.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.MiniAppInvoice

internal class InvoiceItemContent(
    private val invoices: ArrayList<MiniAppInvoice>,
    private val amount: Double,
    private val viewModel: GarrotecViewModel,
    private val expandedState: MutableState<Boolean>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within invoices; otherwise the lookup throws
        // IndexOutOfBoundsException.
        val invoice: MiniAppInvoice = invoices[index]

        invoiceRow(
            invoice,
            amount,
            Modifier,
            remember(viewModel, invoice) { InvoiceAction(viewModel, invoice, 3) },
            remember(viewModel, invoice) { InvoiceAction(viewModel, invoice, 4) },
            remember(viewModel, invoice) { InvoiceAction(viewModel, invoice, 5) },
            remember(invoice) { InvoiceStateAction(invoice, expandedState, 1) },
            remember(viewModel, invoice) { InvoiceAction(viewModel, invoice, 6) },
        )
    }
}
