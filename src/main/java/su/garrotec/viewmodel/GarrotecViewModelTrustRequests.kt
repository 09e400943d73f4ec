package su.garrotec.viewmodel

import app.garrotec.payment.TrustRequest
import app.garrotec.payment.TrustRequestForm
import kotlinx.coroutines.Job
import org.json.JSONObject

/**
 * Withdraws the pending trust [request] on the server; on success it is kept as "withdrawn".
 * [onResult] gets (true, "") or (false, the error text).
 */
fun GarrotecViewModel.withdrawTrustRequest(request: TrustRequest, onResult: (Boolean, String) -> Unit): Job =
    io(GarrotecViewModelWithdrawTrustRequestClosure(this, request, onResult))

/**
 * Sends a trust request for the [kind] ("bot"/"channel") subject [subjectId] with the [form]'s
 * fields to the server, then reloads the own requests. [onResult] gets (true, "") or
 * (false, the error text). The body is ReportBuilder's.
 */
fun GarrotecViewModel.sendTrustRequest(
    kind: String,
    subjectId: String,
    form: TrustRequestForm,
    onResult: (Boolean, String) -> Unit = BooleanPairStep(0) as (Boolean, String) -> Unit,
): Job = io {
    val res = runCatching { api.trustRequest(app.util.ReportBuilder.buildReportJson(kind, subjectId, form)) }.getOrNull()
    main {
        if (res != null && jsonOk(res)) {
            onResult(true, "")
            loadMyTrustRequests()
        } else {
            onResult(false, res?.let(::jsonError) ?: "Нет связи с сервером")
        }
    }
}
