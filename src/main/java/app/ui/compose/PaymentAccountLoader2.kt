/*
 * A suspending wrapper that asks the view model to load the payment account.
 */
package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel

class PaymentAccountLoader2(private val viewModel: GarrotecViewModel) {
    suspend fun load() {
        viewModel.loadPaymentAccount()
    }
}
