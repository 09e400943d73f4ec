package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Passport dialog — shows bot app's name, fingerprint, size.
 */
@Composable
@NonRestartableComposable
fun BotAppPassportDialog(
    title: String,
    subtitle: String,
    fingerprint: String,
    sizeBytes: Long,
    isUpdate: Boolean,
    onOpen: () -> Unit,
    onPermissions: () -> Unit,
    onCancel: () -> Unit,
) = currentComposer.restartable(233010100, ComposeCallWrapper(title, subtitle, fingerprint, sizeBytes, isUpdate, onOpen, onPermissions, onCancel, 0) as (Composer, Int) -> Unit) {
    // Dismissing outside the dialog is treated the same as pressing Cancel.
    AlertDialog(
        onDismissRequest = onCancel,
        confirmButton = {
            Button(onClick = onOpen) {
                Text("Открыть приложение")
            }
        },
        dismissButton = {
            TextButton(onClick = onCancel) { Text("Отмена") }
        },
        title = {
            Text(
                when {
                    isUpdate -> "Обновление приложения"
                    else -> "Запустить приложение"
                }
            )
        },
        text = {
            Column {
                // The warning is shown only for updates, prompting the user to check the passport
                // before launching a new release.
                if (isUpdate) {
                    Text(
                        "Приложение обновлено. Перед запуском нового релиза проверьте паспорт.",
                        color = Color(0xFFFFCC70),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(Modifier.height(10.dp))
                }
                passportItem("Имя: $title")
                passportItem("Паспорт: $subtitle")
                // Groups the hex digest into 12-character blocks to make it readable; a
                // 64-character SHA-256 hex string gives five blocks of 12 and one of 4.
                passportItem("SHA-256: " + fingerprint.chunked(12).joinToString(" ") { it })
                // Binary megabytes: 1,572,864 bytes shows as "1.5 MB". format uses the default
                // locale, so the decimal separator may be a comma.
                passportItem("Размер: " + "%.1f MB".format(sizeBytes / (1024f * 1024f)))

                Spacer(Modifier.height(10.dp))
                // Opening permissions is a separate callback; this dialog does not close itself.
                TextButton(onClick = onPermissions) {
                    Text("Настроить разрешения")
                }
            }
        },
    )
}

// Bold status text: green when ok, red otherwise
@Composable
fun passportLine(value: String, ok: Boolean) {
    Text(
        value,
        fontSize = 13.sp,
        color = Color(if (ok) 0xFF34D399 else 0xFFFF4D6D),
        fontWeight = FontWeight.Bold,
    )
}

// Bulleted list entry
@Composable
fun passportItem(text: String) {
    Row(Modifier.fillMaxWidth()) {
        Text("\u2022 ", color = Color(0xFF7F95B0), fontSize = 13.sp)
        Text(text, fontSize = 13.sp)
    }
}

/**
 * The bot programs that may ask the computer for something ([grants]); «Забрать» on one runs
 * [onRevoke] with it. Its list is the first commit's BotPermissionsContent.
 */
@Composable
fun BotAppPermissionsDialog(
    grants: ArrayList<BotAppGrant>,
    onRevoke: (BotAppGrant) -> Unit,
    onClose: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = {
            Button(onClose) { Text("Готово") }
        },
        title = { Text("Разрешения") },
        text = BotPermissionsContent(grants, onRevoke),
    )
}

/** [passportItem] called with an explicit composer, as StringContentLambda calls it. */
fun passportItem(composer: androidx.compose.runtime.Composer, changed: Int, text: String) {
    composer.emit { passportItem(text) }
}
