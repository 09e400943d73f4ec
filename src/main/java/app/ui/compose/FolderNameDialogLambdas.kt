package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Slot contents of the folder-name dialog (FolderNameDialog, its field FolderNameField). */
object FolderNameDialogLambdas {
    /** The placeholder of the folder-name field. */
    @JvmField
    val namePlaceholder: @Composable () -> Unit = { Text("Название папки") }
}
