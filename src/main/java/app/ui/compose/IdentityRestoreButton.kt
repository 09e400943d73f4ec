@file:JvmName("IdentityRestoreButton")

package app.ui.compose

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Restore
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.platform.LocalContext
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The login form's way back in without the key on this device (LoginFormContent): the account [publicKey] typed
 * above and the phrase of its key backup on the server restore the key ([GarrotecViewModel.restoreFromServer]),
 * then the account signs in. Called with an explicit composer, as its restart lambda (ViewModelComposableAction) has it.
 */
fun IdentityRestoreButton(changed: Int, composer: Composer, publicKey: String, viewModel: GarrotecViewModel) {
    val restart = composer.startRestartGroup(-1391045871)
    restart.emit { IdentityRestoreButton(publicKey, viewModel) }
    @Suppress("UNCHECKED_CAST")
    restart.endRestartGroup()?.updateScope(app.ui.ViewModelComposableAction(changed, 4, publicKey, viewModel) as (Composer, Int) -> Unit)
}

@Composable
private fun IdentityRestoreButton(publicKey: String, viewModel: GarrotecViewModel) {
    val open = remember { mutableStateOf(false) }
    val key = remember(publicKey) { mutableStateOf(publicKey) }
    val fileBlob = remember { mutableStateOf<String?>(null) }
    val phrase = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf("") }
    val hidden = remember { mutableStateOf(false) }
    val context = LocalContext.current
    // «Копия из файла»: the picked backup file's text is the blob restoreFromBackupBlob takes.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) fileBlob.value = context.contentResolver.openInputStream(uri)?.use { it.readBytes().decodeToString() }
    }
    if (!open.value) {
        AuthSecondaryButton("Восстановить из резервной копии", { open.value = true }, icon = Icons.Default.Restore)
        return
    }
    // The key restore form (RestoreFormContent); the key typed in its field is the account it restores.
    Column { with(RestoreFormContent(picker, key.value, fileBlob, busy, key, message, phrase, hidden, viewModel, open)) { Content() } }
}
