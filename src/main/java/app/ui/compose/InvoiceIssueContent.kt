/*
 * Renders an invoice-issuing form as a scrolling column with a height cap. It shows a title, an
 * optional warning, editable number, amount and name fields, optional payer chips, an optional
 * note and a fixed explanatory line. The caller owns the three MutableState fields. The text
 * fields and chips write into them and read them back, so every edit reaches the caller and
 * recomposes this content. One isReadOnly flag disables every input, and the plain strings and
 * flags only choose what is shown.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents

/**
 * Only numberState, amountState and nameState change while this is on screen. Every other value is
 * a val, so changing one means building a new instance.
 */
class InvoiceIssueContent(
    val title: String,
    val isPaymentConnected: Boolean,
    val isReadOnly: Boolean,
    val numberState: MutableState<String>,
    val options: ArrayList<InvoicePayer>,
    val prefix: String,
    val amountState: MutableState<String>,
    val nameState: MutableState<String>,
    val note: String,
    val color: Long,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        // Skips composing only when the two low bits of changed are exactly 0b10 and the composer
        // allows skipping. For example, changed = 6 gives 6 and 3 = 2, so a skipping composer
        // reuses the last output, while changed = 0 always composes.
        if ((changed and 0x3) == 0x2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The start and end calls each check tracing separately, so a trace section is opened
            // and closed only while tracing is active.
            if (isTraceInProgress()) {
                traceEventStart(245571509, changed, -1, "su.garrotec.ui.screens.InvoiceIssueDialog.<anonymous> (InvoiceIssueDialog.kt:110)")
            }
            // The 430 dp cap with verticalScroll stops the column from growing, so taller content
            // scrolls inside it. rememberScrollState keeps the scroll position across
            // recompositions.
            composer.emit { Column(
                modifier = Modifier
                    .heightIn(max = 430.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(title, color = ThemeAccents.accentRose, fontSize = 12.sp)
                // When payment is not connected, this warns that the invoice will reach the person
                // but cannot be paid until payment acceptance is connected on the bots screen.
                if (!isPaymentConnected) {
                    Text(
                        "Приём оплаты не подключён: счёт появится у человека, но заплатить по нему он не сможет. Подключается на экране «Боты» → «Приём оплаты».",
                        color = ThemeAccents.accentPeach,
                        fontSize = 11.sp,
                    )
                }
                // Writes straight into numberState, so typed text and chip taps share one value.
                OutlinedTextField(
                    value = numberState.value,
                    onValueChange = { numberState.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isReadOnly,
                    label = InvoiceIssueFieldLabels.number,
                    singleLine = true,
                    colors = channelTextFieldColors(),
                )
                // With an empty options list, no chip row is emitted at all.
                if (options.isNotEmpty()) {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Each chip writes its id into numberState and is highlighted when the
                        // current number equals that id exactly. Typing an id by hand highlights
                        // the matching chip, and chips with duplicate ids light up together.
                        items(options) { option ->
                            androidx.compose.material3.Surface(
                                onClick = { numberState.value = option.id },
                                enabled = !isReadOnly,
                                shape = androidx.compose.foundation.shape.RoundedCornerShape(14.dp),
                                color = if (numberState.value == option.id) ThemeAccents.accentRose.copy(alpha = 0.3f) else Color.White.copy(alpha = 0.06f),
                            ) { InvoiceIssueTextLambda(option, numberState.value == option.id).invoke(androidx.compose.runtime.currentComposer, 0) }
                        }
                    }
                }
                // Any non-empty prefix marks the amount field as an error, and the supporting text
                // is composed from prefix and color in every case. The Decimal keyboard is only a
                // hint, so onValueChange stores whatever text arrives.
                OutlinedTextField(
                    value = amountState.value,
                    onValueChange = { amountState.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isReadOnly,
                    label = InvoiceIssueFieldLabels.amount,
                    singleLine = true,
                    supportingText = { AmountLabelContent(prefix, color).invoke(androidx.compose.runtime.currentComposer, 0) },
                    isError = prefix.isNotEmpty(),
                    keyboardOptions =
                        KeyboardOptions(
                            keyboardType = KeyboardType.Decimal,
                        ),
                    colors = channelTextFieldColors(),
                )
                OutlinedTextField(
                    value = nameState.value,
                    onValueChange = { nameState.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isReadOnly,
                    label = InvoiceIssueFieldLabels.name,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
                    colors = channelTextFieldColors(),
                )
                // A note that is empty or only whitespace is not shown.
                if (note.isNotBlank()) {
                    Text(note, color = ThemeAccents.accentPeach, fontSize = 12.sp)
                }
                // States that the invoice takes no money and appears in the person's invoice list,
                // where they decide to pay or decline it. It also says the invoice lasts one day.
                Text(
                    "Счёт не списывает деньги. Он появится у человека в «Моих счетах», и платить или отказаться решит он сам. Счёт живёт сутки.",
                    color = ThemeAccents.accentLilac,
                    fontSize = 11.sp,
                )
            } }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
