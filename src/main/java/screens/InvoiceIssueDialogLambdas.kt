package screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Button label of the invoice issue dialog (InvoiceIssueDialog.kt). */
object InvoiceIssueDialogLambdas {
    /** The dismiss button at InvoiceIssueDialog.kt:218 (ButtonContentLambda kind 6). */
    @JvmField
    val titleContent: @Composable RowScope.() -> Unit = { Text("Отмена") }
}
