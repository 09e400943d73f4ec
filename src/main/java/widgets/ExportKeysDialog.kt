package widgets

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.theme.ThemeAccents
import app.ui.compose.AccountCreatedContent
import app.ui.compose.GradientButton
import app.ui.compose.KeysDialogContent

/**
 * GarrotecScreenDialogs.kt's KeysDialog, shown after registration or on request: the title of
 * lambda-2 (AccountCreatedContent), the public key with its copy button and the footer
 * (KeysDialogContent), and «Далее», which closes it (the button of ButtonContentLambda 20).
 */
@Composable
fun ExportKeysDialog(privateKey: String, onDismiss: () -> Unit) {
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { GradientButton("Далее", onClick = onDismiss) },
        title = AccountCreatedContent.instance as @Composable () -> Unit,
        text = { KeysDialogContent(clipboard, privateKey, context) },
        shape = RoundedCornerShape(24.dp),
        containerColor = ThemeAccents.accentIndigo,
    )
}
