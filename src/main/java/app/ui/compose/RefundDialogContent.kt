/*
 * Renders a refund request form for one invoice: a bold heading with the amount, a notice, a
 * reason field and two buttons. Typing writes straight into reasonState, and onReasonChange is not
 * called while typing. The right-hand button hands the current reason to onReasonChange, while the
 * left one calls onConfirm with no arguments.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.MiniAppInvoice
import app.ui.compose.AppTheme.Palette

/**
 * Содержимое диалога запроса возврата: сумма, пояснение, поле причины и кнопки.
 * Кнопка отправки активна только при непустой причине.
 */
internal class RefundDialogContent(
    val invoice: MiniAppInvoice,
    val reasonState: MutableState<String>,
    val onConfirm: () -> Unit,
    val onReasonChange: (String) -> Unit,
) {
    @Composable
    operator fun invoke() {
        Column(
            Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(
                text = "Вернуть " + invoice.amountText,
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = "Решает владелец приложения, но просьба остаётся в счёте — её не получится сделать незаметной.",
                color = Palette.subtleText,
                fontSize = 12.sp,
            )
            // The field has no length limit or trimming, so the raw text, surrounding spaces
            // included, is what later reaches onReasonChange.
            OutlinedTextField(
                value = reasonState.value,
                onValueChange = { reasonState.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Причина", fontSize = 13.sp) },
                shape = RoundedCornerShape(12.dp),
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The weighted spacer takes all spare width, pushing both buttons to the right
                // edge.
                Spacer(Modifier.weight(1f))
                TextButton(onClick = onConfirm) { Text("Отмена") }
                // isNotBlank also keeps the button disabled for a reason made only of spaces, such
                // as "   ".
                TextButton(onClick = { onReasonChange(reasonState.value) }, enabled = reasonState.value.isNotBlank()) { Text("Вернуть") }
            }
        }
    }
}
