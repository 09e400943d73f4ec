/*
 * Fetches the payers for one mini-app invoice source and builds a list of payer hints from them.
 * One task is posted through viewModel.main before the request, and another afterward carries the
 * list with the raw response. If the request or parsing throws, a different task is posted
 * instead.
 */
package su.garrotec.viewmodel

import org.json.JSONObject

internal class GarrotecViewModelLoadInvoicePayersClosure(
    private val viewModel: GarrotecViewModel,
    private val sourceKind: String,
    private val sourceId: String
) : suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.main(LoadAllTask(viewModel, 20) as () -> Unit)
        try {
            val r = viewModel.api.miniappInvoicePayers(sourceKind, sourceId)
            val arr = r.optJSONArray("payers")
            val out = mutableListOf<InvoicePayerHint>()
            // A response that is not ok or has no payers array still posts the empty list with the
            // response. Entries that are not objects are skipped.
            if (viewModel.jsonOk(r) && arr != null) {
                for (i in 0 until arr.length()) {
                    val o = arr.optJSONObject(i) ?: continue
                    out.add(
                        InvoicePayerHint(
                            pk = o.optString("pk"),
                            username = o.optString("username"),
                            publicId = o.optString("public_id")
                        )
                    )
                }
            }
            viewModel.main(ListJsonTask(viewModel, out, r, 1) as () -> Unit)
        } catch (_: Exception) {
            viewModel.main(LoadAllTask(viewModel, 21) as () -> Unit)
        }
    }
}
