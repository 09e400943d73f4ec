package dialogs

import androidx.compose.runtime.Composer
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.ui.compose.SettingsScreen
import app.ui.compose.emit
import su.garrotec.viewmodel.GarrotecViewModel

/** Settings shown as dialogs, for the restart lambdas that pass the composer. */
object SettingsDialogs {
    /**
     * The settings screen in a full-screen dialog (ViewModelCallbackLambda's default kind restarts
     * it), closed by [onClose]. Guess: that it is the settings screen itself, its invite and
     * blocked links closing the dialog.
     */
    @JvmStatic
    fun settingsDialog(viewModel: GarrotecViewModel, onClose: () -> Unit, composer: Composer, changed: Int) =
        composer.emit {
            Dialog(onClose, DialogProperties(usePlatformDefaultWidth = false)) {
                SettingsScreen(viewModel, onClose, onClose, onClose)
            }
        }
}
