package app.ui.compose

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.template.DurationFormatter

/**
 * The invoice a bot, channel or mini app issues to a person (InvoiceIssueDialog.kt): [title] names
 * the source, [hint] says who can be billed; the form ([InvoiceIssueContent]) takes the payer (typed,
 * or picked from [payers]), the amount (at most [limitMinor], in kopecks) and what it is for, with
 * [message] (the server's last answer) under it. The issue button ([InvoiceIssueDialogContent])
 * hands (payer, amount, purpose) to [onIssue] while [issuing] is false.
 */
@Composable
fun InvoiceIssueDialog(
    title: String,
    hint: String,
    payers: List<InvoicePayer>,
    issuing: Boolean,
    message: String,
    connected: Boolean,
    limitMinor: Long,
    onDismiss: () -> Unit,
    onIssue: (String, Long, String) -> Unit,
) {
    val payer = remember { mutableStateOf("") }
    val amountText = remember { mutableStateOf("") }
    val purpose = remember { mutableStateOf("") }
    val amount = DurationFormatter.parseAmount(limitMinor, amountText.value)
    // Empty while the amount is fine or not typed yet; the label then shows the limit.
    val amountError = when {
        amountText.value.isBlank() -> ""
        amount == null -> "Сумма не разобрана или больше предела"
        amount <= 0 -> "Сумма должна быть больше нуля"
        else -> ""
    }
    val canIssue = !issuing && payer.value.isNotBlank() && amount != null && amount > 0 && purpose.value.isNotBlank()
    AlertDialog(
        onDismissRequest = { if (!issuing) onDismiss() },
        confirmButton = rememberComposableLambda(758730288, true, InvoiceIssueDialogContent(amount, onIssue, payer, purpose, canIssue, issuing)) as @Composable () -> Unit,
        dismissButton = { TextButton(onDismiss, enabled = !issuing) { Text("Отмена") } },
        title = InvoiceIssueContent2(title),
        text = rememberComposableLambda(
            245571509, true,
            InvoiceIssueContent(hint, connected, issuing, payer, ArrayList(payers), amountError, amountText, purpose, message, limitMinor),
        ) as @Composable () -> Unit,
    )
}
