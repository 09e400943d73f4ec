/*
 * Compose pieces of the invoice dialog: a scrollable list for choosing the payer and the amount
 * field. Both hold no state of their own. The caller keeps the selected id and the amount text,
 * updates them from onSelect and onAmountChange, and passes them back in. ContactPicker draws rows
 * from whatever InvoicePayer items it receives. PaySumSection only filters keystrokes and shows
 * either the caller's error or the limit.
 */
package app.util

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.template.DurationFormatter
import app.theme.AppColors
import app.ui.compose.InvoicePayer

/** Outlined text field colours of the invoice dialog: the dark glass field colours. */
@Composable
fun outlinedTextFieldColors(): TextFieldColors = AppColors.GlassTextFieldColors(isDark = true)

/**
 * The payers the invoice can go to ([InvoicePayer] items); tapping one passes its id to [onSelect].
 * The chosen one is drawn in white with an outline, the others in the rose accent.
 */
@Composable
fun ContactPicker(
    candidates: List<*>,
    selectedId: String,
    onSelect: (String) -> Unit,
) {
    // Items that are not InvoicePayer are dropped silently, so a list that holds none of them gets
    // the empty hint below.
    val payers = candidates.filterIsInstance<InvoicePayer>()
    // On an empty list the function returns after the hint, and no Column is built.
    if (payers.isEmpty()) {
        Text("Пока некому выставить счет.", color = Color(0xFF8EA3C0), fontSize = 12.sp)
        return
    }
    // The height is capped at 180 dp, so longer lists scroll; the scroll position is remembered
    // across recompositions.
    Column(
        modifier = Modifier.fillMaxWidth().heightIn(max = 180.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // A row counts as chosen by id equality: if no id matches selectedId, no row is
        // highlighted, and duplicate ids highlight every matching row.
        payers.forEach { payer ->
            val isMine = payer.id == selectedId
            // The whole row is tappable, but the highlight moves only once the caller passes the
            // new id back as selectedId.
            Text(
                text = payer.label,
                color = if (isMine) Color.White else AppColors.accentRose,
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color.Black.copy(alpha = if (isMine) 0.5f else 0.3f))
                    .border(1.dp, if (isMine) AppColors.ThemeAccents.accentVioletLight else Color.Transparent, RoundedCornerShape(12.dp))
                    .clickable { onSelect(payer.id) }
                    .padding(horizontal = 10.dp, vertical = 6.dp),
            )
        }
    }
}

/**
 * The amount field of the invoice dialog under [headerLabel]: rubles as typed ("1500" or "1500,50");
 * [amountError] (blank when fine) is shown under it, otherwise the limit [maxAmount] in kopecks.
 */
@Composable
fun PaySumSection(
    amountText: String,
    onAmountChange: (String) -> Unit,
    amountError: String,
    headerLabel: String,
    maxAmount: Long,
) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(headerLabel, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        // Only digits, comma, period and space reach onAmountChange, so typing "15a0,5" passes
        // "150,5". Parsing and the limit check are the caller's job, reported back through
        // amountError.
        OutlinedTextField(
            value = amountText,
            onValueChange = { text -> onAmountChange(text.filter { it.isDigit() || it == ',' || it == '.' || it == ' ' }) },
            placeholder = { Text("1500", fontSize = 12.sp, color = Color(0xFF4A5568)) },
            singleLine = true,
            isError = amountError.isNotBlank(),
            supportingText = {
                if (amountError.isNotBlank()) {
                    Text(amountError, fontSize = 11.sp, color = AppColors.StatusColors.error)
                } else {
                    // The limit line shows only while amountError is blank.
                    Text("Не больше ${DurationFormatter.format(maxAmount)}", fontSize = 11.sp, color = Color(0xFF8EA3C0))
                }
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            modifier = Modifier.fillMaxWidth(),
            colors = outlinedTextFieldColors(),
        )
    }
}
