package screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Button label of the document move dialog (DocumentsGlass.kt). */
object DocumentsLambdas {
    /** The dismiss button at DocumentsGlass.kt:829 (ButtonContentLambda kind 5; text a guess). */
    @JvmField
    val tertiaryLambda: @Composable RowScope.() -> Unit = { Text("Отмена") }
}
