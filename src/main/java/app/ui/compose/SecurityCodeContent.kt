package app.ui.compose

import androidx.compose.runtime.Composable
import su.garrotec.viewmodel.GarrotecViewModel

/** The security code card of the key check as a composable lambda: the code with its fingerprint and Garrotec ID roots. */
class SecurityCodeContent(
    val title: String,
    val keyHash: String,
    val fingerprint: String,
    val garrotecId: String,
    val viewModel: GarrotecViewModel,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        KeyVerificationContent(title, keyHash, fingerprint, garrotecId, viewModel)
    }
}
