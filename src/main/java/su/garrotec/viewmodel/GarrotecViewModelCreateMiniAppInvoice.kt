/*
 * Creates an invoice for the opened mini app and then requests payment for it at once. It passes
 * the payment response and checkout URL to the model on main, and afterwards refreshes the invoice
 * list.
 */
package su.garrotec.viewmodel

internal class GarrotecViewModelCreateMiniAppInvoice(
    private val model: GarrotecViewModel,
    private val amountMinor: Long,
    private val title: String,
) {
    suspend fun run() {
        // Build flavor compared against the store flavor, where payments are unavailable
        if ("site" == "play") {
            model.main {
                model.toast = "Оплата в этой версии приложения недоступна."
            }
            return
        }

        // With no opened mini app, the method returns silently before the loading flag is set.
        val app = model.openedMiniApp ?: return

        model.main {
            model.miniAppLoading = true
        }

        try {
            val resp = model.api.miniappInvoiceCreate(
                app.appId,
                amountMinor,
                title,
                app.inviteCode,
            )

            // On this failure branch the loading flag is cleared here. Three known error codes map
            // to fixed messages, and any other code is shown as it was returned.
            if (!model.jsonOk(resp)) {
                model.main {
                    model.miniAppLoading = false
                    model.error = when (model.jsonError(resp)) {
                        "stage_cannot_invoice" ->
                            "Черновик не может выставлять счета"

                        "own_app" ->
                            "Себе счёт не выставить"

                        "amount_above_stage_limit" ->
                            "Сумма выше предела для этой ступени приложения"

                        else ->
                            "Счёт не выставлен: ${model.jsonError(resp)}"
                    }
                }
                return
            }

            val invoiceId = resp.optString("invoice_id")

            // Payment is requested right after creation. The creation response is checked only
            // through jsonOk.
            val payResp = model.api.miniappInvoicePay(invoiceId)

            val checkoutUrl = payResp.optString("confirmation_url")

            model.main(InvoiceTask(model, payResp, checkoutUrl, 0) as () -> Unit)

            // The invoice list is refreshed whether or not the payment request succeeded.
            model.loadMiniAppInvoices()

        } catch (e: Exception) {
            // Exceptions from either API call, or from the refresh, end up here.
            model.main(ExceptionActionRunner(model, e, 4) as () -> Unit)
        }
    }
}
