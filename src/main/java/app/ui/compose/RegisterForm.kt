/*
 * Builds the registration form as a composable block that the caller runs inside a Column: a title
 * row, an icon, username and public key fields, a note, a terms checkbox, the submit button and
 * the shared loading/error area. Every form value lives in a MutableState owned by the caller, and
 * the block only reads and writes those states.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.auth.RegistrationTerms
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Returns the content instead of drawing it, so nothing is composed until the caller invokes the
 * lambda in a ColumnScope.
 */
fun RegisterForm(onRegister: () -> Unit, viewModel: GarrotecViewModel, enabled: Boolean,
        usernameState: MutableState<String>,
        publicKeyState: MutableState<String>,
        checkedState: MutableState<Boolean>): @Composable ColumnScope.() -> Unit { return {
    val title: String = "Регистрация"
    AuthTitleRow(title, onRegister)
    val modifier: Modifier = Modifier
    Spacer(modifier.height(18.dp))
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        AuthHeroIcon(Icons.Default.PersonAdd)
    }
    Spacer(modifier.height(22.dp))
    val usernameLabel: String = "Имя пользователя"
    AuthLabel(usernameLabel)
    val username: String = usernameState.value
    // The setter is remembered with no keys, so it keeps writing to the first usernameState it
    // saw; the caller must pass the same state objects on every recomposition, and the same holds
    // for the setters below.
    val onUsernameChange: (String) -> Unit = remember { { value: String -> usernameState.value = value } }
    val usernameHint: String = "Минимум 2 символа"
    val usernameIcon: ImageVector = Icons.Default.Person
    AuthField(username, onUsernameChange, usernameHint, usernameIcon)
    Spacer(modifier.height(18.dp))
    val publicKeyLabel: String = "Публичный ключ"
    AuthLabel(publicKeyLabel)
    val publicKey: String = publicKeyState.value
    val onPublicKeyChange: (String) -> Unit = remember { { value: String -> publicKeyState.value = value } }
    val publicKeyHint: String = "Придумайте уникальный публичный ключ"
    val publicKeyIcon: ImageVector = Icons.Default.Key
    AuthField(publicKey, onPublicKeyChange, publicKeyHint, publicKeyIcon, singleLine = false)
    Spacer(modifier.height(12.dp))
    val note: String = "Старый secret_key не создаётся и не отправляется. E2EE-ключ будет создан локально на этом устройстве."
    val noteColor: Color = Color(4288656088)
    Text(note, color = noteColor, fontSize = 14.sp, lineHeight = 19.sp)
    Spacer(modifier.height(22.dp))
    val checked: Boolean = checkedState.value
    val onCheckedChange: (Boolean) -> Unit = remember { { value: Boolean -> checkedState.value = value } }
    // The checkbox is disabled by viewModel.isLoading, not by the enabled parameter, so it can
    // stay editable while the submit button is off.
    RegistrationTerms(checked, onCheckedChange, !viewModel.isLoading)
    // The submit action is built once per viewModel from the three caller states with mode 0 and
    // cast to a no-argument function; a new viewModel rebuilds it, but new state objects do not.
    val onSubmit: () -> Unit = remember(viewModel) { ViewModelAction(viewModel, usernameState, publicKeyState, checkedState, 0) as () -> Unit }
    val submitLabel: String = "Создать аккаунт"
    AuthPrimaryButton(submitLabel, onSubmit, enabled = enabled)
    LoadingAndError(viewModel)
}
}
