/*
 * A suspend function object that ignores its argument and calls viewModel.loadPaymentAccount().
 */
package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel

class PaymentAccountLoader4(val viewModel: GarrotecViewModel) : suspend (Any?) -> Unit {
    override suspend fun invoke(scope: Any?) {
        viewModel.loadPaymentAccount()
    }
}
