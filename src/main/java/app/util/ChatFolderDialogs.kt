/*
 * Shows two alert dialogs for chat folders: one edits an existing folder and one asks for a new
 * folder's name. The edit dialog keeps a draft name and color in state tied to the folder id and
 * hands both to FolderEditDialogContent. On Save it reports a rename only if the name changed,
 * then closes. The name dialog keeps the typed text in its own state and passes it to onDone as
 * typed.
 */
package app.util

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.ui.compose.FolderEditDialogContent
import app.chat.ChatFolder
import app.theme.ThemeAccents

object ChatFolderDialogs {
    /**
     * JvmStatic and JvmName let Java callers call ChatFolderDialogs.folderEditDialog(...) directly
     * on the class.
     */
    @JvmStatic
    @JvmName("folderEditDialog")
    @Composable
    @NonRestartableComposable
    fun FolderEditDialog(
        folder: ChatFolder,
        inFolder: ArrayList<Any>,
        onRename: (String) -> Unit,
        onRecolor: (Int) -> Unit,
        onRemoveMember: (Any) -> Unit,
        onDelete: () -> Unit,
        onDismiss: () -> Unit,
    ) = currentComposer.restartable(-257118417, ui.chat.DispatchLambda(folder, inFolder, onRename, onRecolor, onRemoveMember, onDelete, onDismiss, 0) as (Composer, Int) -> Unit) {
        // Keying remember on folderId resets the draft name whenever a different folder is shown.
        // Recompositions for the same folder keep the user's edits.
        val nameState = remember(folder.folderId) { mutableStateOf(folder.folderName) }
        // name reads the same state object that is passed to FolderEditDialogContent. The Save
        // button therefore uses whatever value that state holds at click time.
        var name by nameState
        // colorState is never read here and only goes to the body together with onRecolor. Color
        // changes reach the caller through that callback, not through Save.
        val colorState = remember(folder.folderId) { mutableStateOf(folder.colorIndex) }
        // Save with an unchanged name, say "Work" left as "Work", only calls onDismiss. Delete
        // calls onDelete and not onDismiss, so the caller must close the dialog after a delete.
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(onClick = {
                    if (name != folder.folderName) onRename(name)
                    onDismiss()
                }) { Text("Сохранить") }
            },
            dismissButton = {
                TextButton(onClick = onDelete) { Text("Удалить") }
            },
            title = { Text("Папка") },
            text = {
                // The body's swatches set colorState themselves before onRecolor runs.
                FolderEditDialogContent(nameState, inFolder, colorState, onRemoveMember, onRecolor)()
            },
            containerColor = ThemeAccents.accentMint,
        )
    }

    @JvmStatic
    @JvmName("folderNameDialog")
    @Composable
    fun FolderNameDialog(onDismiss: () -> Unit, onDone: (String) -> Unit) {
        // The unkeyed remember keeps the text across recompositions and starts empty each time the
        // dialog enters composition.
        var folderName by remember { mutableStateOf("") }
        // Done passes the raw text to onDone without trimming, even when it is empty, and does not
        // call onDismiss itself.
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(onClick = { onDone(folderName) }) { Text("Готово") }
            },
            dismissButton = {
                TextButton(onClick = onDismiss) { Text("Отмена") }
            },
            title = { Text("Новая папка") },
            text = {
                OutlinedTextField(
                    value = folderName,
                    onValueChange = { folderName = it },
                    singleLine = true,
                )
            },
            containerColor = ThemeAccents.accentMint,
        )
    }
}
