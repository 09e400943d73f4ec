package app.ui.compose

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Contents of ChatLambdas' lambda-1, -6, -12, -29 and -35 (ComposableSingletons of
 * GarrotecChatScreen.kt). Guess: the texts are not known; the plainest that fit their places.
 */
object ChatLambdaSingletons {
    /** Chat menu button icon (lambda-1). */
    @JvmField val chatContentA: @Composable () -> Unit = { Icon(Icons.Default.MoreVert, contentDescription = null) }
    /** Chat menu label before the block icon (lambda-6). */
    @JvmField val chatContentF: @Composable () -> Unit = { Text("Заблокировать") }
    /** Search field placeholder (lambda-12, before the search icon of line 2047). */
    @JvmField val chatContentL: @Composable () -> Unit = { Text("Поиск по сообщениям") }
    /** ForwardMessageDialog title (lambda-29). */
    @JvmField val chatContentCc: @Composable () -> Unit = { Text("Переслать сообщение") }
    /** ChatMessageDeleteDialog title (lambda-35, after its buttons). */
    @JvmField val chatContentIi: @Composable () -> Unit = { Text("Удалить сообщения") }
    /** FolderNameDialog's name field label (ComposableSingletons.lambda1, GarrotecChatFolderDialogs.kt). Guess: the plainest. */
    @JvmField val LAMBDA1_CONTENT: @Composable () -> Unit = { Text("Название") }
    /** FolderEditDialog's name field label (ComposableSingletons.lambda5; FolderEditDialogContent). Guess: the plainest. */
    @JvmField val LAMBDA5_CONTENT: @Composable () -> Unit = { Text("Название") }
    /** DialogLambdas.lambdaE (lambda-5 of GarrotecMessageContent.kt, between the sticker pack tabs and the sticker editor). Guess: the editor's name field placeholder. */
    @JvmField val dialogContentE: @Composable () -> Unit = { Text("Название стикера") }
    /** DialogLambdas.lambdaG (lambda-7 of GarrotecMessageContent.kt, after the sticker editor's close icon). Guess: the editor's save label. */
    @JvmField val dialogContentG: @Composable () -> Unit = { Text("Сохранить") }
    /** The report menu item's text (ComposableSingletonsB.lambda1, SafetyReportButton, GarrotecSafety.kt:23). */
    @JvmField val singletonsBLambda1 = app.ui.TextLabel("Пожаловаться")
}
