package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer

/**
 * Contents that DialogLambdas2 wraps (the device check dialog's singletons, beside its rescan
 * label). Guess: no caller shows them; plain labels of that dialog.
 */
object DialogLabels {
    @JvmField val firstDialogContent: Function3<RowScope, Composer, Int, Unit> = { _, composer, _ -> composer.emit { Text("Закрыть") } }
    @JvmField val secondDialogContent: Function3<RowScope, Composer, Int, Unit> = { _, composer, _ -> composer.emit { Text("Проверить") } }
    @JvmField val thirdDialogContent: Function2<Composer, Int, Unit> = { composer, _ -> composer.emit { Text("Проверка устройства") } }

    // The chat folder dialogs' singletons (ComposableSingletons, GarrotecChatFolderDialogs.kt), with the
    // texts that ChatFolderDialogs writes in their places; the order of the slots is a guess.
    /** FolderNameDialog's title. */
    @JvmField val LAMBDA0_CONTENT: @Composable () -> Unit = { Text("Новая папка") }
    /** FolderNameDialog's dismiss label. */
    @JvmField val LAMBDA2_CONTENT: @Composable RowScope.() -> Unit = { Text("Отмена") }
    /** FolderEditDialog's title. */
    @JvmField val LAMBDA3_CONTENT: @Composable () -> Unit = { Text("Папка") }
}
