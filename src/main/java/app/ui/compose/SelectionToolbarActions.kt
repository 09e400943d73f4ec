package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Lambda-2 of MessageFragmentDialog's singletons (SelectionToolbarLambdas.toolbarActions), before
 * its select-all icon. Guess: its text is not known; the plainest hint of the dialog.
 */
object SelectionToolbarActions {
    @JvmField val content: @Composable () -> Unit = { Text("Выделите нужную часть текста") }
}
