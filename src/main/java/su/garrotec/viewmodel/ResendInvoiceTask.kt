/*
 * Resends an invoice reference in three steps through viewModel.main: it marks the invoice busy
 * and clears its message, tries delivery, then clears the busy mark and sets a message that
 * depends on whether delivery succeeded.
 */
package su.garrotec.viewmodel

class ResendInvoiceTask(private val viewModel: GarrotecViewModel, private val invoiceId: String) {
    suspend fun run() {
        viewModel.main { onInvoiceBusy(viewModel, invoiceId) }
        // Starting at false means a throw from deliverInvoiceReference produces the not-delivered
        // message.
        var delivered = false
        try {
            delivered = viewModel.deliverInvoiceReference(invoiceId)
        } catch (e: Throwable) {
            // any failure counts as not delivered
        }
        viewModel.main { onInvoiceResult(viewModel, delivered) }
    }

    private fun onInvoiceBusy(viewModel: GarrotecViewModel, invoiceId: String) {
        viewModel.setInvoiceActionBusy(invoiceId)
        viewModel.setInvoiceActionMessage("")
    }

    private fun onInvoiceResult(viewModel: GarrotecViewModel, delivered: Boolean) {
        // An empty id clears the busy mark that onInvoiceBusy set.
        viewModel.setInvoiceActionBusy("")
        viewModel.setInvoiceActionMessage(
            if (delivered) "Счёт отправлен в переписку"
            else "Счёт сохранён, но не доставлен в чат. Проверьте соединение и ключи переписки."
        )
    }
}
