package app.ui.compose

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The other two sign-in forms beside registration (app.ui.compose.DispatchLambda variants 2 and 3),
 * both taking the model, a back action and what to do once signed in.
 */
object ViewModelScreens {

    /** Sign-in with the account key: the login screen of the auth flow. */
    @JvmStatic
    @Composable
    fun ActionsScreen(vm: GarrotecViewModel, onBack: () -> Unit, onDone: () -> Unit) = LoginScreen(vm, onBack, onDone)

    /**
     * Restoring an account on this device from the key backup kept on the server: the account's
     * public key and the backup phrase. Once the key is restored the account signs in and [onDone]
     * runs; a failure shows the server's message under the form.
     */
    @JvmStatic
    @Composable
    fun ActionsPanel(vm: GarrotecViewModel, onBack: () -> Unit, onDone: () -> Unit) {
        val account = remember { mutableStateOf("") }
        val phrase = remember { mutableStateOf("") }
        val busy = remember { mutableStateOf(false) }
        val message = remember { mutableStateOf<String?>(null) }
        LaunchedEffect(vm.isLoggedIn) { if (vm.isLoggedIn == true) onDone() }
        AuthFormPage {
            AuthTitleRow("Восстановление аккаунта", onBack)
            AuthBodyText("Введите публичный ключ аккаунта и фразу резервной копии, сохранённой на сервере.")
            AuthField(account.value, { account.value = it }, "Публичный ключ", Icons.Default.Person, enabled = !busy.value)
            AuthField(phrase.value, { phrase.value = it }, "Фраза восстановления", Icons.Default.Key, enabled = !busy.value, singleLine = false)
            message.value?.let { Text(it, color = Color(0xFFFF8A80), fontSize = 13.sp) }
            AuthPrimaryButton(
                "Восстановить",
                {
                    val pk = account.value.trim()
                    busy.value = true
                    message.value = null
                    vm.restoreFromServer(pk, phrase.value.trim()) { ok, text ->
                        if (ok) {
                            vm.loginAfterRestore(pk) { signedIn, error ->
                                busy.value = false
                                if (!signedIn) message.value = error ?: "Не удалось войти после восстановления"
                            }
                        } else {
                            busy.value = false
                            message.value = text ?: "Не удалось восстановить ключ"
                        }
                    }
                },
                enabled = account.value.isNotBlank() && phrase.value.isNotBlank(),
                icon = Icons.Default.Restore,
                loading = busy.value,
            )
        }
    }
}
