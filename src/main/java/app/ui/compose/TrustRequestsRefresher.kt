/*
 * Suspends to reload the view model's trust requests, but only when refreshTrust is true.
 */
package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel

class TrustRequestsRefresher(
    private val viewModel: GarrotecViewModel,
    private val refreshTrust: Boolean,
) {
    suspend fun run() {
        if (refreshTrust) {
            viewModel.loadMyTrustRequests()
        }
    }
}
