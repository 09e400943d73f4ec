/*
 * Fetches the current user's trust requests, parses them with TrustRequestParser and, inside
 * viewModel.main, stores each in trustRequests under its kind and subject id key.
 */
package su.garrotec.viewmodel

import app.garrotec.payment.TrustRequest
import app.garrotec.payment.TrustUtils
import app.util.TrustRequestParser

/** Фоновая загрузка и применение заявок trust текущего пользователя. */
internal class GarrotecViewModelLoadMyTrustRequestsClosure(
    private val viewModel: GarrotecViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // A failed call or a response failing jsonOk ends the load without touching state.
        val json = runCatching { viewModel.api.trustMyRequests() }.getOrNull() ?: return
        if (!viewModel.jsonOk(json)) return
        val arr = json.optJSONArray("requests") ?: return
        val list = ArrayList<TrustRequest>()
        for (i in 0 until arr.length()) {
            TrustRequestParser.parse(arr.optJSONObject(i))?.let(list::add)
        }
        viewModel.main {
            list.forEach { request ->
                val key = TrustUtils.makeKey(request.kind, request.subjectId)
                val old = viewModel.trustRequests[key]
                viewModel.trustRequests[key] = request
                // Refresh fires only on a change to approved, so reloading an already approved
                // request does not refresh again.
                if (request.status == "approved" && old?.status != "approved")
                    viewModel.refreshTrust(request.kind, request.subjectId)
            }
        }
    }
}
