package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Button labels of the documents screen's dialogs; Java callers read them as static fields. */
object DocumentsScreenLabels {
    /** The confirm button of the rename-document dialog (it renames the document, DispatchingAction 28). */
    @JvmField
    val documentButtonContent: @Composable RowScope.() -> Unit = { Text("Переименовать") }

    /** The confirm button of the new-folder dialog (it creates the folder, ViewModelAction2 mode 6). */
    @JvmField
    val documentsButtonLabel: @Composable RowScope.() -> Unit = { Text("Создать") }

    /** The confirm button of the plain-shared banner's dialog: encrypts the shared documents (ViewModelAction2 mode 1). */
    @JvmField
    val encryptButtonLabel: @Composable RowScope.() -> Unit = { Text("Зашифровать", color = app.theme.AppColors.ThemeAccents.accentGold, fontWeight = androidx.compose.ui.text.font.FontWeight.Bold) }

    /** The documents menu: select every listed document (DocumentSelectAction 1). */
    @JvmField
    val lambdaD: @Composable () -> Unit = { Text("Выбрать все") }

    /** The documents menu: adds the selected documents to the favourites or takes them off (ui.lios.ChatActionLambda 9). Label guessed. */
    @JvmField
    val lambdaE: @Composable () -> Unit = { Text("Избранное") }

    /** The documents menu, only when every selected document is mine: hands their ids to the delete confirmation (ChannelActionRunner 12). Guessed. */
    @JvmField
    val lambdaF: @Composable () -> Unit = { Text("Удалить") }

    /** The documents menu's last entry: clears the selection (DeferredAction 23). Label guessed. */
    @JvmField
    val lambdaG: @Composable () -> Unit = { Text("Снять выделение") }
}
