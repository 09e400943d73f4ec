/*
 * Connects a payment account with a trimmed shop id and secret as a suspend function, then hands
 * the outcome to model.main together with onDone.
 */
package su.garrotec.viewmodel

internal class GarrotecViewModelConnectPaymentAccountClosure(
    private val model: GarrotecViewModel,
    private val shopId: String,
    private val secret: String,
    private val onDone: (Boolean, String) -> Unit
) : suspend () -> Unit {
    override suspend fun invoke() {
        model.main { model.paymentAccountBusy = true }
        try {
            val r = model.api.paymentAccountConnect(shopId.trim(), secret.trim())
            // Both the jsonOk verdict and the raw response r go into PaymentAccountDeferred.
            val ok = model.jsonOk(r)
            model.main(PaymentAccountDeferred(model, ok, r, onDone) as () -> Unit)
        } catch (e: Exception) {
            model.main(ExceptionCallbackDeferred(model, e, onDone, 0) as () -> Unit)
        }
    }
}
