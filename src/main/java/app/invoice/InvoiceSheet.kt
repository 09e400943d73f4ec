package app.invoice

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents
import app.ui.compose.PayerOption

/**
 * The sheet that issues an invoice from mini-app [title]: pick a payer among [payers], enter the amount in roubles
 * (at most [limitMinor] kopecks) and what it is for; "Выставить" passes payer key, amount in kopecks and the
 * description to [onIssue]. [hint] explains who can be billed, [message] is the last result or error,
 * [issuing] shows progress; without a [connected] payment account nothing can be issued. [onDismiss] closes it.
 */
@Composable
fun InvoiceSheet(
    title: String,
    hint: String,
    payers: List<PayerOption>,
    issuing: Boolean,
    message: String,
    connected: Boolean,
    limitMinor: Long,
    onDismiss: () -> Unit,
    onIssue: (String, Long, String) -> Unit,
) {
    val payer = remember { mutableStateOf<String?>(null) }
    val amount = remember { mutableStateOf("") }
    val purpose = remember { mutableStateOf("") }
    val amountMinor = amount.value.replace(',', '.').toBigDecimalOrNull()
        ?.movePointRight(2)?.toLong()
    val amountOk = amountMinor != null && amountMinor > 0 && amountMinor <= limitMinor
    val canIssue = connected && !issuing && payer.value != null && amountOk && purpose.value.isNotBlank()
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Счёт · $title", fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(hint, fontSize = 13.sp, color = Color.White.copy(alpha = 0.7f))
                if (!connected) {
                    Text("Подключите платёжный аккаунт, чтобы выставлять счета.", fontSize = 13.sp, color = ThemeAccents.accentCoral)
                }
                if (payers.isEmpty()) {
                    Text("Пока некому выставить счёт.", fontSize = 13.sp, color = Color.White.copy(alpha = 0.7f))
                } else {
                    LazyColumn(modifier = Modifier.heightIn(max = 180.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        items(payers, key = { it.pk }) { option ->
                            val selected = option.pk == payer.value
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(if (selected) ThemeAccents.getPrimaryState().copy(alpha = 0.2f) else Color.White.copy(alpha = 0.05f))
                                    .border(1.dp, if (selected) ThemeAccents.getPrimaryState() else Color.Transparent, RoundedCornerShape(12.dp))
                                    .clickable { payer.value = option.pk }
                                    .padding(horizontal = 12.dp, vertical = 10.dp),
                            ) {
                                Text(option.label, color = Color.White, fontSize = 15.sp)
                            }
                        }
                    }
                }
                OutlinedTextField(
                    value = amount.value,
                    onValueChange = { amount.value = it.filter { c -> c.isDigit() || c == '.' || c == ',' } },
                    label = { Text("Сумма, ₽") },
                    singleLine = true,
                    isError = amount.value.isNotEmpty() && !amountOk,
                    supportingText = { Text("Не больше ${limitMinor / 100} ₽") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = purpose.value,
                    onValueChange = { purpose.value = it.take(200) },
                    label = { Text("За что") },
                    modifier = Modifier.fillMaxWidth(),
                )
                if (message.isNotBlank()) {
                    Text(message, fontSize = 13.sp, color = ThemeAccents.accentCoral)
                }
                if (issuing) {
                    CircularProgressIndicator(strokeWidth = 2.dp)
                }
            }
        },
        confirmButton = {
            TextButton(
                enabled = canIssue,
                onClick = { onIssue(payer.value ?: return@TextButton, amountMinor ?: return@TextButton, purpose.value.trim()) },
            ) { Text("Выставить") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Закрыть") } },
    )
}
