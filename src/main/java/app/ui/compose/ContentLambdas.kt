package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Lambda-1 of RecoveryCodesSettings.kt's singletons (ComposableLambdaRegistry.contentLambda), before
 * the dialog's buttons. Guess: its text is not known; the plainest, the name of the codes.
 */
object ContentLambdas {
    @JvmField val content: @Composable () -> Unit = { Text("Коды восстановления") }
}
