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

/**
 * The check of a peer's E2EE key (ComposeRouteCall kind 3 restarts it): the key of [peerKey] is
 * resolved first ([startPeerVerification]; an answer bumps the attempt, and the status is read
 * again), then [KeyVerificationSurface] shows the security code and a QR of it for [peerName] and
 * [localName]; a confirmed code runs [onVerified], «Закрыть» [onDismiss].
 */
@androidx.compose.runtime.Composable
fun PeerKeyVerificationDialog(
    viewModel: su.garrotec.viewmodel.GarrotecViewModel,
    peerKey: String,
    peerName: String,
    localName: String,
    onVerified: () -> Unit,
    onDismiss: () -> Unit,
) = androidx.compose.runtime.currentComposer.restartable(-1617305120, ui.chat.ComposeRouteCall(viewModel, peerKey, peerName, localName, onVerified, onDismiss, 0) as (Composer, Int) -> Unit) {
    val status = androidx.compose.runtime.remember(peerKey) { androidx.compose.runtime.mutableStateOf("") }
    val verifying = androidx.compose.runtime.remember(peerKey) { androidx.compose.runtime.mutableStateOf(true) }
    val attempt = androidx.compose.runtime.remember(peerKey) { androidx.compose.runtime.mutableIntStateOf(0) }
    val keyState = androidx.compose.runtime.remember(peerKey, attempt.intValue) { androidx.compose.runtime.mutableStateOf(viewModel.keyStatus(peerKey)) }
    androidx.compose.runtime.LaunchedEffect(peerKey) {
        startPeerVerification(keyState.value == app.attachment.KeyStatus.VERIFIED, viewModel, peerKey, status, verifying, attempt)
    }
    val cryptoKey = viewModel.friendCryptoKeys[peerKey].orEmpty()
    val code = app.attachment.CryptoManager.fingerprintDigits(cryptoKey)
    val qr = androidx.compose.runtime.remember(code) { if (cryptoKey.isBlank()) null else app.attachment.MediaCacheUtils.createQrBitmap(512, code) }
    androidx.compose.ui.window.Dialog(onDismiss, androidx.compose.ui.window.DialogProperties(usePlatformDefaultWidth = false)) {
        androidx.compose.foundation.layout.Column {
            // A failed lookup says why in the status line over the code.
            if (status.value.isNotBlank()) StatusBanner(status.value, app.theme.AppColors.ThemeAccents.accentGold.value.toLong(), androidx.compose.runtime.currentComposer, 0)
            val fingerprint = viewModel.friends.firstOrNull { it.publicKey == peerKey }?.fingerprint.orEmpty()
            KeyVerificationSurface(peerName, localName, keyState, qr, onVerified, viewModel, peerKey, onDismiss, "Ключ собеседника", code, fingerprint)
        }
    }
}
