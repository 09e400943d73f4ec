/*
 * Queries the payment account status and publishes it through setPaymentAccount inside
 * viewModel.main; any exception publishes a disconnected account instead.
 */
package su.garrotec.viewmodel

/** Фоновая загрузка статуса payment account. */
internal class GarrotecViewModelLoadPaymentAccountClosure(
    private val viewModel: GarrotecViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() {
        try {
            viewModel.api.paymentAccountStatus().let { json ->
                viewModel.main {
                    // connected needs both jsonOk and the connected flag; shop id and test mode
                    // are read even when jsonOk fails.
                    viewModel.setPaymentAccount(PaymentAccount(
                        connected = viewModel.jsonOk(json) && json.optBoolean("connected"),
                        shopId = json.optString("shop_id"),
                        testMode = json.optBoolean("test_mode"),
                    ))
                }
            }
        } catch (_: Exception) { viewModel.main { viewModel.setPaymentAccount(PaymentAccount(false)) } }
    }
}
