package app.ui.actions

import androidx.compose.runtime.MutableState
import app.garrotec.payment.AccessStatus
import app.garrotec.payment.TrustLookup
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.MiniAppInvoice

/**
 * Pay button of an invoice from a bot or channel: a verified source ([sender] ACTIVE) or a mini
 * app is paid at once; any other source first asks for its verification mark and puts the invoice
 * into [reviewInvoiceId], where the invoices dialog asks the payer to confirm.
 */
class InvoicePeerAction(
    private val sender: TrustLookup,
    private val viewModel: GarrotecViewModel,
    private val invoice: MiniAppInvoice,
    private val reviewInvoiceId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        if (invoice.sourceKind == "app" || sender.status == AccessStatus.ACTIVE) {
            viewModel.payMiniAppInvoice(invoice.invoiceId)
            return
        }
        when (invoice.sourceKind) {
            "bot" -> viewModel.ensureTrust(keys = listOf(invoice.sourceId))
            "channel" -> viewModel.ensureTrust(channelIds = listOf(invoice.sourceId))
        }
        reviewInvoiceId.value = invoice.invoiceId
    }
}
