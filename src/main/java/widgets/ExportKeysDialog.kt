package widgets

import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents
import app.ui.compose.AppTheme.Palette

/**
 * Shows the account's private key once after registration or on request, so the user can save it:
 * the key as selectable text, a copy button and a close button.
 */
@Composable
fun ExportKeysDialog(privateKey: String, onDismiss: () -> Unit) {
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                clipboard.setText(AnnotatedString(privateKey))
                Toast.makeText(context, "Ключ скопирован", Toast.LENGTH_SHORT).show()
            }) { Text("Скопировать") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Закрыть") }
        },
        title = { Text("Ваш ключ") },
        text = {
            Column {
                Text("Сохраните ключ: по нему вы войдёте в аккаунт. Никому его не показывайте.", color = Palette.textSecondary, fontSize = 14.sp)
                Spacer(Modifier.height(12.dp))
                SelectionContainer {
                    Text(privateKey, color = Palette.textPrimary, fontFamily = FontFamily.Monospace, fontSize = 13.sp)
                }
            }
        },
        containerColor = ThemeAccents.accentIndigo,
    )
}
