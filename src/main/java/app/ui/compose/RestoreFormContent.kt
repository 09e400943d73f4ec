/*
 * Renders the account-restore form into a Column and wires its controls to MutableState objects
 * owned by the caller. Each recomposition reads those states to choose texts, icons, the hint line
 * and whether Restore is enabled. Remembered action objects, cast to Compose callback types,
 * receive the same states and change them. Whether fileUri holds a value switches the wording
 * between restoring from a backup file and restoring from a public key plus phrase. The
 * constructor's accountKey, not the editable publicKey state, drives the hint and the Restore
 * check.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.FieldActions
import app.ui.ActionLambda2 as RestoreAction
import app.ui.StateUpdateAction
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.compose.AppTheme.Palette

class RestoreFormContent(
    private val navigator: ActivityLauncher<Array<String>>,
    private val accountKey: String,
    private val fileUri: MutableState<String?>,
    private val isRestoring: MutableState<Boolean>,
    private val publicKey: MutableState<String>,
    private val errorMessage: MutableState<String>,
    private val recoveryPhrase: MutableState<String>,
    private val isInputLocked: MutableState<Boolean>,
    private val viewModel: GarrotecViewModel,
    private val isOpen: MutableState<Boolean>,
) {
    @Composable
    fun ColumnScope.Content() {
        AuthTwoToneTitle("Восстановление", "доступа")
        Spacer(Modifier.height(12.dp))
        // A non-null fileUri means a backup file was picked, so the text asks only for the 12-word
        // phrase.
        AuthBodyText(
            if (fileUri.value != null)
                "Копия из файла. Введите фразу из 12 слов — ключ восстановится без сервера."
            else
                "Введите публичный ключ аккаунта и фразу резервной копии. Ключ восстановится на этом устройстве, и вход выполнится сам.",
        )
        Spacer(Modifier.height(12.dp))
        AuthSecondaryButton(
            text = if (fileUri.value != null) "Файл копии выбран" else "Копия из файла",
            onClick = remember(navigator) {
                MediaPickerAction(navigator, isRestoring, 9)
            } as () -> Unit,
            modifier = Modifier.fillMaxWidth(),
            height = 48.dp,
        )
        Spacer(Modifier.height(12.dp))
        AuthField(
            value = publicKey.value,
            onValueChange = remember { AttachmentPickerCallback(publicKey as MutableState<Any?>, errorMessage as MutableState<Any?>, fileUri as MutableState<Any?>, 4) },
            label = "Публичный ключ аккаунта",
            icon = Icons.Filled.Key,
        )
        Spacer(Modifier.height(12.dp))
        AuthField(
            value = recoveryPhrase.value,
            onValueChange = remember { StateUpdateAction(13, recoveryPhrase as MutableState<Any?>, errorMessage as MutableState<Any?>) } as (String) -> Unit,
            label = "Все 12 слов фразы через пробел",
            icon = Icons.Filled.Lock,
            !isInputLocked.value,
            !isInputLocked.value,
        )
        // The icon and its description follow isInputLocked, and the same flag sets the two
        // trailing AuthField arguments above.
        TextButton(onClick = remember { StateSetterAction(5, isInputLocked) } as () -> Unit) {
            Icon(
                imageVector = if (isInputLocked.value) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
                contentDescription = if (isInputLocked.value) "Скрыть" else "Показать",
            )
        }

        // The first match wins: a set errorMessage, then a blank accountKey, then an empty phrase.
        // For example, no error with accountKey "abc" and phrase "" gives the phrase hint, while
        // phrase "word" gives "" and nothing is shown.
        val displayError = when {
            errorMessage.value.isNotBlank() -> errorMessage.value
            accountKey.isBlank() -> "Введите публичный ключ аккаунта"
            recoveryPhrase.value.isEmpty() -> "Введите парольную фразу"
            else -> ""
        }
        if (displayError.isNotBlank()) {
            Spacer(Modifier.height(10.dp))
            Text(
                displayError,
                color = if (errorMessage.value.isNotBlank()) Palette.errorColor else Palette.hintColor,
                fontSize = 14.sp,
            )
        }

        Spacer(Modifier.height(20.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            AuthSecondaryButton(
                text = "Отмена",
                onClick = remember { FieldActions(isRestoring, isOpen, recoveryPhrase, 7) } as () -> Unit,
                modifier = Modifier.weight(1f),
                height = 58.dp,
            )
            AuthPrimaryButton(
                text = if (isRestoring.value) "Восстанавливаю…" else "Восстановить",
                onClick = remember(viewModel, accountKey) {
                    RestoreAction(
                        viewModel,
                        accountKey,
                        recoveryPhrase,
                        errorMessage,
                        isRestoring,
                        isOpen,
                        fileUri,
                    )
                } as () -> Unit,
                modifier = Modifier.weight(1.2f),
                enabled = accountKey.isNotBlank() && recoveryPhrase.value.isNotEmpty() && !isRestoring.value,
                loading = false,
            )
        }
    }
}
