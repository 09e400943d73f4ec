package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Contents shared by the account deletion singletons (ScreenLambdas2.errorContent, lambda-2 of
 * AccountDeletionUi.kt). Guess: the text is not known; the plainest that fits its name.
 */
object SharedContentLambdas {
    @JvmField val errorContent: @Composable () -> Unit = { Text("Не удалось удалить аккаунт") }
}
