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

    /** The documents menu: select every listed document (DocumentSelectAction 1). */
    @JvmField
    val lambdaD: @Composable () -> Unit = { Text("Выбрать все") }

    /** The documents menu: save the selected documents to the device (it takes the context and the view model). Guessed. */
    @JvmField
    val lambdaE: @Composable () -> Unit = { Text("Скачать") }

    /** The documents menu, only when every selected document is mine: hands their ids on (ChannelActionRunner 12). Guessed: move. */
    @JvmField
    val lambdaF: @Composable () -> Unit = { Text("Переместить") }

    /** The documents menu's last entry: opens the delete confirmation (DeferredAction 23). Guessed. */
    @JvmField
    val lambdaG: @Composable () -> Unit = { Text("Удалить") }
}
