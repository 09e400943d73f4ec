/*
 * Asks the server to withdraw a trust request by its id. The response, or null if the call threw,
 * goes to MultiActionTask on the main thread with the callback.
 */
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
        model.main(MultiActionTask(model, res, request, onResult, 7) as () -> Unit)
    }
}
