/*
 * Issues an invoice inside a suspend lambda. It raises the view model's issuing flag on the main
 * thread, then sends the issue request with a request id that is reused for identical field sets.
 * On success it tries to post the invoice to chat, drops the stored id and reloads the invoice
 * list. The companion helpers hold the view-model state changes that run through model.main, while
 * invoke does the network calls and keeps the shared request map.
 */
package su.garrotec.viewmodel

import java.util.UUID

import org.json.JSONObject

internal class GarrotecViewModelIssueInvoiceClosure2(
    private val model: GarrotecViewModel,
    private val sourceKind: String,
    private val sourceId: String,
    private val payer: String,
    private val amountMinor: Long,
    private val title: String,
    private val onDone: (Boolean, String) -> Unit
) : suspend () -> Unit {
    companion object {
        fun startIssuing(model: GarrotecViewModel) {
            model.invoiceIssuing = true
        }

        /**
         * Clearing the flag lets the user retry; a retry with the same fields finds the key still
         * in the map and reuses its id.
         */
        fun failIssueNoResponse(model: GarrotecViewModel, onDone: (Boolean, String) -> Unit) {
            model.invoiceIssuing = false
            onDone(false, "Ответ не получен. Проверьте «Мои счета»; повтор с теми же полями использует прежний запрос.")
        }

        fun finishIssue(
            model: GarrotecViewModel,
            ok: Boolean,
            delivered: Boolean,
            onDone: (Boolean, String) -> Unit,
            json: JSONObject
        ) {
            // The flag is reset before branching, so success and failure both end the issuing
            // state.
            model.invoiceIssuing = false
            if (ok) {
                model.invoiceActionMessage = if (delivered) {
                    "Счёт выставлен и отправлен в чат"
                } else {
                    "Счёт выставлен, но в чат не доставлен. В «Моих счетах» нажмите «Отправить в чат»."
                }
                model.toast = model.invoiceActionMessage
            }
            // A successful result passes an empty message; a failure passes issueProblem applied
            // to the JSON error text.
            onDone(ok, if (ok) "" else model.issueProblem(model.jsonError(json)))
        }
    }

    override suspend fun invoke() {
        model.main { startIssuing(model) }
        try {
            // The key is the list's string form, such as "[pk, order, 42, alice, 1500, Rent]", so
            // any differing field, the public key included, yields a new id.
            val key = listOf(model.publicKey, sourceKind, sourceId, payer, amountMinor, title).toString()
            // Identical requests share one request id until the invoice is issued.
            val nonce = synchronized(model.invoiceIssueRequests) {
                model.invoiceIssueRequests.getOrPut(key) { UUID.randomUUID().toString() }
            }
            val json = model.api.miniappInvoiceIssue(sourceKind, sourceId, payer, amountMinor, title, requestId = nonce)
            val ok = model.jsonOk(json)
            var delivered = false
            if (ok) {
                // A thrown or false delivery does not fail the issue; it only selects the second
                // toast text.
                delivered = runCatching { model.deliverInvoiceReference(json.optString("invoice_id")) }.getOrDefault(false)
                // The id is removed only after success, so a failed response or an exception keeps
                // it for the next attempt.
                synchronized(model.invoiceIssueRequests) { model.invoiceIssueRequests.remove(key) }
            }
            model.main(InvoiceChannelDeferred(model, ok, delivered, onDone, json) as () -> Unit)
            if (ok) model.loadMiniAppInvoices()
        } catch (e: Exception) {
            model.main(UploadTask(model, onDone, 1) as () -> Unit)
        }
    }
}
