/*
 * Runs ensureTrust on the given strings through the view model, then calls loadMyTrustRequests
 * once ensureTrust returns.
 */
package app.ui.compose

import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

class TrustRequestAction(
    val viewModel: GarrotecViewModel,
    val items: ArrayList<String>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.ensureTrust(items)
        viewModel.loadMyTrustRequests()
    }
}
