package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** MessageFragmentDialog's title (SelectionToolbarLambdas.toolbarContent, lambda-1), as MessageFragmentLambdas has it. */
object SelectionToolbarContent {
    @JvmField val content: @Composable () -> Unit = { Text("Выделите фрагмент") }
}
