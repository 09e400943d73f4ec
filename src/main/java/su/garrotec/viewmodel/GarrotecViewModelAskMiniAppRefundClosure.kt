/*
 * Sends a refund request with a reason for a mini-app invoice, then shows a toast or the mapped
 * server error on the main thread and reloads the invoices.
 */
package su.garrotec.viewmodel

internal class GarrotecViewModelAskMiniAppRefundClosure(
    private val model: GarrotecViewModel,
    private val invoiceId: String,
    private val reason: String,
) : suspend () -> Unit {

    override suspend fun invoke() {
        try {
            val o = model.api.miniappInvoiceRefund(invoiceId, reason)
            model.main {
                if (model.jsonOk(o)) model.setToast("Просьба о возврате отправлена")
                else model.setError(model.invoiceProblem(model.jsonError(o)))
            }
            // Skipped if a call above throws.
            model.loadMiniAppInvoices()
        } catch (e: Exception) {
            model.main(ExceptionActionRunner(model, e, 2) as () -> Unit)
        }
    }
}
