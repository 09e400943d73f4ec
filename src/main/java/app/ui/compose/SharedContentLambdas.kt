package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Contents shared by the account deletion singletons (ScreenLambdas2.errorContent, lambda-2 of
 * AccountDeletionUi.kt). Guess: the text is not known; the plainest that fits its name.
 */
object SharedContentLambdas {
    @JvmField val errorContent: @Composable () -> Unit = { Text("Не удалось удалить аккаунт") }

    /** The dialog sections that DialogLambdas3 wraps. Guess: no caller shows them, so each is empty. */
    @JvmField val bodyContent: @Composable () -> Unit = {}
    @JvmField val footerContent: @Composable () -> Unit = {}
    @JvmField val actionContent: @Composable () -> Unit = {}
}
