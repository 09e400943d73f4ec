package su.garrotec.viewmodel

import app.garrotec.payment.TrustRequest
import kotlinx.coroutines.Job

/**
 * Withdraws the pending trust [request] on the server; on success it is kept as "withdrawn".
 * [onResult] gets (true, "") or (false, the error text).
 */
fun GarrotecViewModel.withdrawTrustRequest(request: TrustRequest, onResult: (Boolean, String) -> Unit): Job =
    io(GarrotecViewModelWithdrawTrustRequestClosure(this, request, onResult))
