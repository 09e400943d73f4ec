/*
 * Cancels a mini-app invoice and shows a toast or a mapped error on the main thread. It then
 * reloads invoices even if the cancellation failed; a thrown exception skips the reload.
 */
package su.garrotec.viewmodel

internal class GarrotecViewModelCancelMiniAppInvoiceClosure(
    private val model: GarrotecViewModel,
    private val invoiceId: String,
) : suspend () -> Unit {

    override suspend fun invoke() {
        with(model) {
            try {
                val result = api.miniappInvoiceCancel(invoiceId)
                main {
                    if (jsonOk(result)) setToast("Счёт отменён") else setError(invoiceProblem(jsonError(result)))
                }
                loadMiniAppInvoices()
            } catch (e: Exception) {
                main(ExceptionActionRunner(model, e, 3) as () -> Unit)
            }
        }
    }
}
