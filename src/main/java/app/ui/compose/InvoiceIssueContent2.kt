/*
 * Returns a composable lambda for a header row; the amount string is captured when the function is
 * called, so the lambda keeps drawing that same text until a new lambda is built.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

// Title row of the invoice dialog: receipt icon, caption and the amount text cut to one line
fun InvoiceIssueContent2(amountText: String): @Composable () -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // A null content description leaves the icon out of accessibility, since the caption
        // beside it already names the action.
        Icon(imageVector = Icons.Filled.ReceiptLong, contentDescription = null, modifier = Modifier.size(22.dp), tint = AppColors.primaryState)
        // Fixed 8 dp gap between the 22 dp icon and the text column.
        Spacer(modifier = Modifier.width(8.dp))
        Column {
            Text(
                text = "Выставить счёт",
                color = Color.White,
                fontWeight = FontWeight.Bold,
            )
            // Long amounts are clipped to one line with an ellipsis, so the header never grows
            // past two text lines.
            Text(
                text = amountText,
                color = AppColors.accentLilac,
                fontSize = 11.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}
