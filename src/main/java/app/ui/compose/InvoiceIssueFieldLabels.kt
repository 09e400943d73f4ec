package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The labels of the invoice issue form's fields (InvoiceIssueContent). */
object InvoiceIssueFieldLabels {
    /** The payer's number, typed or picked from the quick-pick cards. */
    val number: @Composable () -> Unit = { Text("Номер плательщика") }
    val amount: @Composable () -> Unit = { Text("Сумма, ₽") }
    /** What the invoice is for, as the payer sees it. */
    val name: @Composable () -> Unit = { Text("За что счёт") }
}
