/*
 * Suspends until the view model's ensureTrust finishes with the trusted and requested key lists.
 */
package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.ensureTrust

suspend fun runEnsureTrust(
    viewModel: GarrotecViewModel,
    trustedKeys: ArrayList<String>,
    requestedKeys: ArrayList<String>,
) {
    viewModel.ensureTrust(trustedKeys, requestedKeys)
}
