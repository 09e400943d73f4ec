package screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Button label of the message fragment dialog (MessageFragmentDialog.kt). */
object MessageFragmentDialogLambdas {
    /** The button at MessageFragmentDialog.kt:52 that closes the dialog (ButtonContentLambda kind 21; text a guess). */
    @JvmField
    val buttonContent: @Composable RowScope.() -> Unit = { Text("Закрыть") }
}
