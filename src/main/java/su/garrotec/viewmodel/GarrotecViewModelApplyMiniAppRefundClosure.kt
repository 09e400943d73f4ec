/*
 * Applies a refund to a mini-app invoice and shows the result on the main thread: a toast on
 * success, otherwise the server error mapped through invoiceProblem.
 */
package su.garrotec.viewmodel

internal class GarrotecViewModelApplyMiniAppRefundClosure(
    private val model: GarrotecViewModel,
    private val invoiceId: String,
) : suspend () -> Unit {

    override suspend fun invoke() {
        try {
            val o = model.api.miniappInvoiceRefundApply(invoiceId)
            model.main {
                if (model.jsonOk(o)) model.setToast("Деньги возвращены")
                else model.setError(model.invoiceProblem(model.jsonError(o)))
            }
            // Reloads after either outcome; an exception skips it.
            model.loadMiniAppInvoices()
        } catch (e: Exception) {
            model.main(ExceptionActionRunner(model, e, 1) as () -> Unit)
        }
    }
}
