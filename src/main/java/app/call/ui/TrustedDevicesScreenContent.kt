/*
 * Shows the trusted-devices content as a full-screen dialog over a backdrop, with system back
 * wired to the close callback.
 */
package app.call.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.activity.compose.BackHandler
import app.util.FullScreenDialogWindow
import ui.lios.LiosBackdrop
import su.garrotec.network.GarrotecAPI
import su.garrotec.viewmodel.GarrotecViewModel

class TrustedDevicesScreenContent(
    private val onClose: () -> Unit,
    private val api: GarrotecAPI,
    private val viewModel: GarrotecViewModel,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        FullScreenDialogWindow()
        // Back presses call onClose, the same callback that TrustedDevicesContent gets.
        BackHandler(onBack = onClose)
        val (top, bottom) = systemEdges()
        Box(Modifier.fillMaxSize()) {
            LiosBackdrop()
            // Only this inner Box takes the top and bottom padding from systemEdges, so
            // LiosBackdrop still fills the whole area.
            Box(Modifier.fillMaxSize().padding(top = top, bottom = bottom)) {
                TrustedDevicesContent(api = api, onClose = onClose, viewModel = viewModel)
            }
        }
    }
}
