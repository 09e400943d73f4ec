package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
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
    // Dismissing outside the dialog is treated the same as pressing Cancel. The slots are the
    // pieces: the title (PassportDialogText kind 0, BotAppPassport.kt:49), the passport with
    // what the program may and may not do, whose button opens the permissions (PassportDialogContent),
    // and the open and cancel buttons (ButtonContentLambda kinds 1 and 2, :98 and :99).
    AlertDialog(
        onDismissRequest = onCancel,
        confirmButton = rememberComposableLambda(-367804447, true, app.chat.ui.ButtonContentLambda(1, onOpen)) as @Composable () -> Unit,
        dismissButton = rememberComposableLambda(-1153802337, true, app.chat.ui.ButtonContentLambda(2, onCancel)) as @Composable () -> Unit,
        title = rememberComposableLambda(-1939800227, true, PassportDialogText(isUpdate, 0)) as @Composable () -> Unit,
        text = { PassportDialogContent(title, subtitle, fingerprint, sizeBytes, isUpdate, onPermissions)() },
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
 * [onRevoke] with it. Its list is BotPermissionsContent.
 */
@Composable
@JvmName("permissionsDialog")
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
