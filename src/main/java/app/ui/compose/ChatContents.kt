package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Contents of ChatLambdas' lambda-8, -24, -27, -30 and -34 (ComposableSingletons of
 * GarrotecChatScreen.kt). Guess: the texts are not known; the plainest that fit their places.
 */
object ChatContents {
    /** The block dialog's title (lambda-8, before its text at GarrotecChatScreen.kt:1730). Guess: the plainest. */
    @JvmField val chatContentH: @Composable () -> Unit = { Text("Заблокировать пользователя?") }
    /** Copy label (lambda-24). */
    @JvmField val chatContentX: @Composable () -> Unit = { Text("Копировать") }
    /** Forward label (lambda-27). */
    @JvmField val chatContentAa: @Composable () -> Unit = { Text("Переслать") }
    /** ForwardMessageDialog prompt (lambda-30). */
    @JvmField val chatContentDd: @Composable () -> Unit = { Text("Выберите чат") }
    /**
     * Cancel label of ChatMessageDeleteDialog's TextButton (lambda-34, GarrotecChatScreen.kt:5565); a
     * plain RowScope function, since ChatLambdas wraps it in a composable lambda that calls it as one.
     */
    @JvmField val chatContentHh = app.ui.RowLabel("Отмена", false)
}
