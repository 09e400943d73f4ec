/*
 * Wraps one suspend call that asks the view model to ensure trust for the given list of keys.
 */
package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel

class EnsureTrustRunner(
    private val viewModel: GarrotecViewModel,
    private val keys: ArrayList<String>,
) {
    suspend fun run() { viewModel.ensureTrust(keys = keys) }
}
