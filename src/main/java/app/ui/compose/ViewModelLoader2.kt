/*
 * Suspending loader that calls, in order, the view model's bot, public bot search, mini app and
 * payment account loads.
 */
package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel
import kotlinx.coroutines.CoroutineScope

class ViewModelLoader2(
    val viewModel: GarrotecViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.loadBots()
        // The public bot search is run with an empty query.
        viewModel.searchPublicBots("")
        viewModel.loadMyMiniApps()
        viewModel.loadPaymentAccount()
    }
}
