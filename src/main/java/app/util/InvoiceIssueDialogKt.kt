/*
 * Collects a payer, an amount and a comment for an invoice, and passes them to onIssue only when
 * they pass its checks. The amount text is parsed against maxAmount on every recomposition, and
 * the result drives both the error under the field and the canIssue flag that gates the confirm
 * button. When resolveAvailable is true the payer comes from ContactPicker; otherwise the problem
 * text explains why, and it is shown again when isSelf is true. Field state is keyed on
 * sourceTitle, so a dialog for another source starts empty.
 */
@file:JvmName("InvoiceIssueDialogKt")

package app.util

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.template.DurationFormatter
import app.theme.AppColors

/** Диалог выставления счета: выбирает плательщика, парсит сумму и формирует комментарий. */
@Composable
fun InvoiceIssueDialog(
    sourceTitle: String,
    payerHint: String,
    candidates: ArrayList<*>,
    isSelf: Boolean,
    problem: String,
    resolveAvailable: Boolean,
    maxAmount: Long,
    onDismiss: () -> Unit,
    onIssue: (Long?, String, String) -> Unit,
) {
    // Keyed on sourceTitle, like the two fields below, so a new title discards any typed payer,
    // amount and comment.
    var payerId by remember(sourceTitle) { mutableStateOf("") }
    var amountText by remember(sourceTitle) { mutableStateOf("") }
    var comment by remember(sourceTitle) { mutableStateOf("") }
    // Null when the text does not parse within maxAmount. The check below parses again with a
    // wider cap to tell an amount over the limit from text that cannot be read.
    val amount = DurationFormatter.parseAmount(maxAmount, amountText)
    // Branch order matters. A blank field shows no error, and the over-limit case must come before
    // the generic parse failure because both have a null amount. For example, if the text parses
    // under 5_000_000 but not under maxAmount, the user sees the limit message with maxAmount
    // formatted.
    val amountError = when {
        amountText.isBlank()                        -> ""
        amount == null && DurationFormatter.parseAmount(5_000_000L, amountText) != null ->
            "Больше ${DurationFormatter.format(maxAmount)} отсюда выставить нельзя"
        amount == null                              -> "Сумма не разобрана: например, 1500 или 1500,50"
        // Here amount is non-null, so zero and negative values get their own message instead of
        // the parse error.
        amount <= 0                                 -> "Сумма должна быть больше нуля"
        else                                        -> ""
    }
    // Issuing needs a chosen payer and a positive parsed amount. isSelf blocks it even when both
    // are valid, and amountError itself is not consulted.
    val canIssue = payerId.isNotBlank() && amount != null && amount > 0 && !isSelf

    // The confirm click checks canIssue again and passes the parsed amount, not the text, to
    // onIssue. The disabled button uses separate colors when isSelf, so a self-invoice looks
    // different from missing input.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                modifier = Modifier.padding(10.dp),
                onClick = {
                    if (canIssue) onIssue(amount, payerId, comment)
                },
                enabled = canIssue,
                shape = RoundedCornerShape(22.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppColors.ThemeAccents.accentVioletDeep,
                    contentColor = Color.Black,
                    disabledContainerColor = if (isSelf) Color(0xFF3A2230) else Color(0xFF1E2230),
                    disabledContentColor = if (isSelf) Color(0xFFFF9AAE)
                                           else AppColors.ThemeAccents.accentVioletLight,
                ),
            ) { Text("Выставить", textAlign = TextAlign.Center, maxLines = 1) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(
                    "Отмена", maxLines = 1,
                    overflow = TextOverflow.Ellipsis, textAlign = TextAlign.Center,
                )
            }
        },
        title = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("Выставить счет", fontSize = 20.sp, fontWeight = FontWeight.Bold, color = Color.White)
                Text(
                    text = sourceTitle, color = AppColors.ThemeAccents.accentVioletLight,
                    fontSize = 13.sp, fontWeight = FontWeight.Normal, maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(text = payerHint, color = Color(0xFF92A8C8), fontSize = 12.sp)

                // Плательщик: выбор из кандидатов либо пояснение, почему выбор недоступен.
                if (resolveAvailable) {
                    // The picked id goes straight into payerId, which feeds canIssue.
                    ContactPicker(
                        candidates = candidates,
                        selectedId = payerId,
                        onSelect = { payerId = it },
                    )
                } else {
                    // In this branch nothing writes payerId, so issuing stays disabled unless a
                    // payer was already chosen for this sourceTitle.
                    Text(
                        text = problem,
                        color = Color(0xFF8EA3C0), fontSize = 12.sp,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .background(Color.Black.copy(alpha = 0.35f))
                            .padding(10.dp),
                    )
                }

                // Поле суммы; предел разбора задаёт [maxAmount].
                PaySumSection(
                    amountText = amountText,
                    onAmountChange = { amountText = it },
                    amountError = amountError,
                    headerLabel = "Сумма",
                    maxAmount = maxAmount,
                )

                // The comment is not validated, so an empty string is passed to onIssue as is.
                OutlinedTextField(
                    value = comment, onValueChange = { comment = it },
                    label = { Text("Комментарий (что за счет)", fontSize = 11.sp) },
                    placeholder = {
                        Text("2 часа разбора, доп. правки…", fontSize = 12.sp, color = Color(0xFF4A5568))
                    },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                    colors = outlinedTextFieldColors(),
                )

                // Причина, по которой выставить счет сейчас нельзя.
                if (isSelf) {
                    Text(
                        text = problem,
                        color = AppColors.StatusColors.error, fontSize = 12.sp,
                        modifier = Modifier.fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .background(AppColors.InfoSections.damageBg)
                            .padding(10.dp),
                    )
                }
            }
        },
        containerColor = AppColors.ThemeAccents.accentIndigo,
    )
}
