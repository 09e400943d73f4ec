package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Button labels of the documents screen's dialogs; Java callers read them as static fields. */
object ChatComposableLambdas2 {
    /** The confirm button of the rename-document dialog (it renames the document, DispatchingAction 28). */
    @JvmField
    val documentButtonContent: @Composable RowScope.() -> Unit = { Text("Переименовать") }

    /** The confirm button of the new-folder dialog (it creates the folder, ViewModelAction2 mode 6). */
    @JvmField
    val documentsButtonLabel: @Composable RowScope.() -> Unit = { Text("Создать") }
}
