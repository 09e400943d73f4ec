package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.MiniAppInvoice

/** The same view-model actions under the name the second invoice row uses (kinds 3 to 6). */
typealias InvoiceAction = InvoiceViewModelAction

/**
 * One invoice button's server action; [kind] picks it: 0 pay (or continue paying), 1 check the
 * status (the issuer of a refund request applies the refund instead), 2 cancel, 3 apply the refund,
 * 4 send the invoice into the chat with its payer, 5 check the status, 6 cancel.
 */
class InvoiceViewModelAction(
    private val viewModel: GarrotecViewModel,
    private val invoice: MiniAppInvoice,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        val id = invoice.invoiceId
        when (kind) {
            0 -> viewModel.payMiniAppInvoice(id)
            1 -> if (invoice.issuedByMe && invoice.status == "refund_requested") viewModel.applyMiniAppRefund(id)
                 else viewModel.checkMiniAppInvoice(id)
            2, 6 -> viewModel.cancelMiniAppInvoice(id)
            3 -> viewModel.applyMiniAppRefund(id)
            4 -> viewModel.io { su.garrotec.viewmodel.ResendInvoiceTask(viewModel, id).run() }
            else -> viewModel.checkMiniAppInvoice(id)
        }
    }
}

/**
 * A row action that only touches UI state: kind 0 opens the refund request of [invoice] (its id
 * goes into the String state), kind 1 puts an issued invoice's id into that same state or takes it
 * out (GalleryLazyColumnBuilder hands both lists one state).
 */
class InvoiceStateAction(
    private val invoice: MiniAppInvoice,
    private val state: MutableState<*>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> (state as MutableState<String?>).value = invoice.invoiceId
            else -> (state as MutableState<String?>).let { it.value = if (it.value == invoice.invoiceId) null else invoice.invoiceId }
        }
    }
}
