/*
 * Suspending callable that delegates loading the payment account to the view model.
 */
package app.ui.compose

import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

class PaymentAccountLoader3(
    private val viewModel: GarrotecViewModel,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        viewModel.loadPaymentAccount()
    }
}
