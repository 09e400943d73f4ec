/*
 * Disconnects the payment account. It first sets the busy flag through model.main, then sends the
 * request.
 */
package su.garrotec.viewmodel

/**
 * Отключить приём оплаты.
 * Локально сбрасываем PaymentAccount в неподключённое после успеха.
 */
internal class GarrotecViewModelDisconnectPaymentAccountClosure2(
    private val model: GarrotecViewModel,
    private val onDone: (Boolean, String) -> Unit,
) : suspend () -> Unit {
    override suspend fun invoke() {
        model.main { model.setPaymentAccountBusy(true) }
        try {
            val r = model.api.paymentAccountDisconnect()
            val ok = model.jsonOk(r)
            // The ok flag, the raw response and onDone are passed together to
            // PaymentAccountDeferred.
            model.main(PaymentAccountDeferred(model, ok, onDone, r) as () -> Unit)
        } catch (e: Exception) {
            // An exception goes to ExceptionCallbackDeferred together with onDone.
            model.main(ExceptionCallbackDeferred(model, e, onDone, 2) as () -> Unit)
        }
    }
}
