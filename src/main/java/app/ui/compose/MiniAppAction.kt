/*
 * A callback that acts on the summary's mini app through the view model, picking the action by
 * mode.
 */
package app.ui.compose

import kotlin.Unit
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.MiniAppSummary

class MiniAppAction(
    private val viewModel: GarrotecViewModel,
    private val summary: MiniAppSummary,
    private val mode: Int
) : () -> Unit {

    override fun invoke() {
        // Mode 0 disables the mini app, and every other value opens it.
        when (mode) {
            0 -> viewModel.disableMiniApp(summary.appId)
            else -> viewModel.openMiniApp(summary.appId)
        }
    }
}
