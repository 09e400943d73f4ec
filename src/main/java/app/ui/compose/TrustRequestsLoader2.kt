/*
 * Calls loadMyTrustRequests on the view model only when reload is true; otherwise it does nothing.
 */
package app.ui.compose

import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

suspend fun CoroutineScope.TrustRequestsLoader2(reload: Boolean, viewModel: GarrotecViewModel) {
    if (reload) viewModel.loadMyTrustRequests()
}
