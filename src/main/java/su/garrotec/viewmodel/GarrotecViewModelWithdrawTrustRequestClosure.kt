package su.garrotec.viewmodel

import app.garrotec.payment.TrustRequest
import app.garrotec.payment.TrustUtils

internal class GarrotecViewModelWithdrawTrustRequestClosure(
    private val model: GarrotecViewModel,
    private val request: TrustRequest,
    private val onResult: (Boolean, String) -> Unit,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val res = runCatching { model.api.trustWithdraw(request.id) }.getOrNull()
        model.main {
            if (res != null && model.jsonOk(res)) {
                // Replaces the entry under the same kind and subject key with a copy marked
                // withdrawn; all other fields are kept.
                model.trustRequests[TrustUtils.makeKey(request.kind, request.subjectId)] = TrustRequest(
                    id = request.id, kind = request.kind, subjectId = request.subjectId,
                    level = request.level, status = "withdrawn", reason = request.reason,
                    markNumber = request.markNumber, createdAt = request.createdAt
                )
                onResult(true, "")
            } else {
                // A null result means the call threw, so no server error text is available.
                onResult(false, res?.let(model::jsonError) ?: "Нет связи с сервером")
            }
        }
    }
}
