/*
 * Delegates trust-request loading entirely to viewModel.loadMyTrustRequests and waits for it to
 * return.
 */
package app.ui.compose

import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

private suspend fun CoroutineScope.trustRequestsLoader(viewModel: GarrotecViewModel) {
    viewModel.loadMyTrustRequests()
}
