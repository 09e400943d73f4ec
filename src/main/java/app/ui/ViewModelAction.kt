/*
 * A no-argument callback that calls the view model with value: id 0 runs loginWithPasskey, and
 * every other id runs loadBotUpdates.
 */
package app.ui

import su.garrotec.viewmodel.GarrotecViewModel

internal class ViewModelAction(
    private val viewModel: GarrotecViewModel,
    private val value: String,
    private val id: Int
) : () -> Unit {
    override fun invoke() {
        when (id) {
            0 -> viewModel.loginWithPasskey(value)
            1 -> viewModel.loadBotUpdates(value)
            else -> viewModel.loadBotUpdates(value)
        }
    }
}
