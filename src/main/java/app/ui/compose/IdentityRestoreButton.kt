@file:JvmName("IdentityRestoreButton")

package app.ui.compose

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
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
    val phrase = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf<String?>(null) }
    if (!open.value) {
        AuthSecondaryButton("Восстановить из резервной копии", { open.value = true }, icon = Icons.Default.Restore)
        return
    }
    AuthField(phrase.value, { phrase.value = it }, "Фраза восстановления", Icons.Default.Restore, enabled = !busy.value, singleLine = false)
    message.value?.let { Text(it, color = Color(0xFFFF8A80), fontSize = 13.sp) }
    AuthPrimaryButton(
        "Восстановить",
        {
            val pk = publicKey.trim()
            busy.value = true
            message.value = null
            viewModel.restoreFromServer(pk, phrase.value.trim()) { ok, text ->
                if (ok) viewModel.loginAfterRestore(pk) { signedIn, error ->
                    busy.value = false
                    if (!signedIn) message.value = error ?: "Не удалось войти после восстановления"
                } else {
                    busy.value = false
                    message.value = text ?: "Не удалось восстановить ключ"
                }
            }
        },
        enabled = publicKey.isNotBlank() && phrase.value.isNotBlank(),
        icon = Icons.Default.Restore,
        loading = busy.value,
    )
}
