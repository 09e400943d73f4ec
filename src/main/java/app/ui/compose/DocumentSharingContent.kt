/*
 * Builds the body of a share dialog as a Compose column: a single-line field bound to the caller's
 * keyInput state, then one row per existing recipient with a revoke button. Typing writes straight
 * into keyInput, so the caller owns and reads the entered key, and this composable keeps no state
 * of its own. Each row's button asks the view model to revoke that recipient. The list is drawn
 * from document.sharedWith, so a revoked key disappears only when a changed document is passed in.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents
import su.garrotec.viewmodel.GarrotecDocument
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Share dialog content: key input and the list of keys that already have access.
 */
@Composable
fun DocumentSharingContent(
    document: GarrotecDocument,
    viewModel: GarrotecViewModel,
    keyInput: MutableState<String>
) {
    val themeAccent = ThemeAccents.accentLilac
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text("Введите публичный ключ пользователя:", color = themeAccent, fontSize = 13.sp)
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(
            value = keyInput.value,
            onValueChange = { keyInput.value = it },
            label = { Text("Public Key", color = Color.White.copy(alpha = 0.5f)) },
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White, unfocusedTextColor = Color.White,
                focusedBorderColor = ThemeAccents.getPrimaryState(),
                unfocusedBorderColor = Color.White.copy(alpha = 0.2f)
            )
        )
        // With an empty sharedWith both the heading and the list are left out, so no empty section
        // appears.
        if (document.sharedWith.isNotEmpty()) {
            Spacer(Modifier.height(10.dp))
            Text("Уже доступно:", color = themeAccent, fontSize = 12.sp)
            document.sharedWith.forEach { id ->
                // Long keys are shortened to their first 16 characters
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    // The ellipsis is added even to short keys: an 8-character key shows as those
                    // 8 characters plus …. weight(1f) gives the text the row's free width, which
                    // keeps the button at the row's end.
                    Text(
                        "${id.take(16)}…",
                        color = Color.White.copy(alpha = 0.6f),
                        fontSize = 11.sp,
                        modifier = Modifier.weight(1f)
                    )
                    // Passes the document id together with this row's key, so each button revokes
                    // only its own recipient.
                    IconButton(onClick = { viewModel.revokeDocumentAccess(document.docId, id) }) {
                        (CloseIconLambda10.closeIconLambda as @Composable () -> Unit)()
                    }
                }
            }
        }
    }
}
