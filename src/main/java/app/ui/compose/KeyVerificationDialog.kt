@file:JvmName("KeyVerificationDialogKt")

package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color

/**
 * The status line of the key verification dialog: [text] centred in [color] (a packed Compose
 * colour), drawn by [StatusBanner]. Called with an explicit composer.
 */
fun StatusBanner(text: String, color: Long, composer: Composer, changed: Int) =
    composer.emit { StatusBanner(text, Color(color.toULong()))() }

/**
 * The key check of my own key (ViewModelCallbackLambda kinds 3 and 4 restart it): my public key
 * in [KeyVerificationContent], closed by [onClose]. Guess: its title and the dialog around it.
 */
fun KeyVerificationDialog(viewModel: su.garrotec.viewmodel.GarrotecViewModel, onClose: () -> Unit, composer: Composer, changed: Int) =
    composer.emit {
        androidx.compose.material3.AlertDialog(
            onDismissRequest = onClose,
            confirmButton = { androidx.compose.material3.TextButton(onClick = onClose) { androidx.compose.material3.Text("Закрыть") } },
            text = { KeyVerificationContent("Мой ключ", viewModel.publicKey, "", "", viewModel) },
        )
    }
