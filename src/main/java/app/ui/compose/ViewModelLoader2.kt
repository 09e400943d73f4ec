package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel

class ViewModelLoader2(
    val viewModel: GarrotecViewModel
) : suspend (r4.E_2) -> Unit {

    /**
     * The scope is unused; the four loads run in order, and the public bot search runs with an
     * empty query.
     */
    override suspend fun invoke(scope: r4.E_2) {
        viewModel.loadBots()
        viewModel.searchPublicBots("")
        viewModel.loadMyMiniApps()
        viewModel.loadPaymentAccount()
    }
}
