package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Подгружает платёжный аккаунт через loadPaymentAccount.
 */
suspend fun paymentAccountLoader(
    viewModel: GarrotecViewModel,
) {
    // Suspends until loading finishes. The caller's coroutine carries the cancellation.
    viewModel.loadPaymentAccount()
}
