/*
 * Fetches the mini-app invoice list, maps each JSON entry to a MiniAppInvoice and passes the
 * result to main-thread state. The loading flag is raised before the request. An accepted response
 * sends the list to ChannelPostsRunner, a rejected one clears the flag and sets an error, and any
 * exception goes to ExceptionActionRunner.
 */
package su.garrotec.viewmodel

class GarrotecViewModelLoadMiniAppInvoicesClosure(
    private val viewModel: GarrotecViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.main {
            viewModel.setMiniAppInvoicesLoading(true)
        }
        try {
            val response = viewModel.api.miniappInvoices()
            if (viewModel.jsonOk(response)) {
                val arr = response.optJSONArray("invoices")
                val list = buildList {
                    // A missing invoices array gives zero passes, so an accepted response without
                    // it yields an empty list.
                    for (i in 0 until (arr?.length() ?: 0)) {
                        // Non-object entries are skipped, so the list can be shorter than the
                        // array.
                        val it = arr?.optJSONObject(i) ?: continue
                        // Absent fields take the opt defaults of empty string, 0, false and 0.0.
                        // The exceptions are currency "RUB", source kind "app" and a refund window
                        // of 1209600 seconds, which is 14 days.
                        add(
                            MiniAppInvoice(
                                invoiceId = it.optString("invoice_id"),
                                appId = it.optString("app_id"),
                                appTitle = it.optString("app_title"),
                                title = it.optString("title"),
                                amountMinor = it.optLong("amount_minor"),
                                currency = it.optString("currency", "RUB"),
                                status = it.optString("status"),
                                createdAt = it.optDouble("created_at", 0.0),
                                expiresAt = it.optDouble("expires_at", 0.0),
                                paidAt = it.optDouble("paid_at", 0.0),
                                refundedAt = it.optDouble("refunded_at", 0.0),
                                reason = it.optString("reason"),
                                issuedByMe = it.optBoolean("issued_by_me"),
                                paymentId = it.optString("payment_id"),
                                confirmationUrl = it.optString("confirmation_url"),
                                refundWindowSec = it.optDouble("refund_window_sec", 1209600.0),
                                sourceKind = it.optString("source_kind", "app"),
                                sourceId = it.optString("source_id"),
                                payerPk = it.optString("payer_pk"),
                                ownerPk = it.optString("owner_pk"),
                            )
                        )
                    }
                }
                // This branch does not clear the loading flag itself; the list and the value 2 go
                // to ChannelPostsRunner, which runs on the main thread.
                viewModel.main(ChannelPostsRunner(viewModel, 2, list) as () -> Unit)
            } else {
                viewModel.main {
                    viewModel.setMiniAppInvoicesLoading(false)
                    // The message is a fixed prefix followed by the text that jsonError extracts
                    // from the response.
                    viewModel.setError(
                        "Счета не загрузились: " +
                        viewModel.jsonError(response)
                    )
                }
            }
        } catch (e: Exception) {
            viewModel.main(ExceptionActionRunner(viewModel, e, 14) as () -> Unit)
        }
    }
}
