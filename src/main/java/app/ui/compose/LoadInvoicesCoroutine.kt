/*
 * Suspending wrapper that runs the view model's invoice load once per invocation.
 */
package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel

class LoadInvoicesCoroutine(
    private val viewModel: GarrotecViewModel,
) {
    suspend operator fun invoke() {
        viewModel.loadMiniAppInvoices()
    }
}
