package app.ui.dialogs

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.ui.compose.AppTheme

/**
 * «Выделить фрагмент» of the message menu (MessageFragmentDialog): the message [text] with all of
 * it selected, so that the selection can be narrowed, and «Копировать» copies the selected part.
 * The first commit's own body of this dialog (app/util/MessageDialog.kt with MessageDialogContent)
 * waits on the pending list for the dialog buttons it shares (app.chat.ui.ButtonContentLambda);
 * this is the same dialog laid out plainly until then.
 */
@Composable
fun SafetyCenterButtons(text: String, onDismiss: () -> Unit) {
    val field = remember(text) { mutableStateOf(TextFieldValue(text, TextRange(0, text.length))) }
    val clipboard = LocalClipboardManager.current
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Выделите фрагмент") },
        text = {
            BasicTextField(
                field.value,
                { field.value = it },
                Modifier.fillMaxWidth().heightIn(80.dp, 240.dp),
                readOnly = true,
                textStyle = TextStyle(color = AppTheme.Palette.sand),
                cursorBrush = SolidColor(AppTheme.Palette.primary()),
            )
        },
        confirmButton = {
            TextButton(onClick = {
                val selection = field.value.selection
                clipboard.setText(AnnotatedString(text.substring(selection.min, selection.max)))
                onDismiss()
            }) { Text("Копировать") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Закрыть") } },
    )
}
