/*
 * Renders one invoice from a loosely typed server map as a rounded card: title and app title on
 * the left, the amount on the right, and below them a coloured status label, plus «Новый» when the
 * invoice's id equals newestKey. Each field is read leniently, so a missing key gives an empty
 * string or zero and not an error. The card keeps no state and derives everything from its
 * arguments on each composition.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One row of the mini-app invoice list: the invoice as its server map (keys as the server's
 * JSON sends them), with the newest invoice marked.
 */
@Composable
fun MiniAppInvoiceCard(tx: Map<String, Any>, newestKey: String) {
    val id = tx["invoice_id"]?.toString().orEmpty()
    val title = tx["title"]?.toString().orEmpty()
    val appTitle = tx["app_title"]?.toString().orEmpty()
    // Accepts a JSON number or a numeric string: "1250" gives 1250, and a missing or non-numeric
    // value gives 0.
    val amountMinor = (tx["amount_minor"] as? Number)?.toLong() ?: tx["amount_minor"]?.toString()?.toLongOrNull() ?: 0L
    val currency = tx["currency"]?.toString().orEmpty()
    val status = tx["status"]?.toString().orEmpty()
    // An unknown status is shown as it came; both spellings of cancelled share one label.
    val statusLabel = when (status) {
        "paid" -> "Оплачен"
        "pending" -> "Ожидает оплаты"
        "refunded" -> "Возвращён"
        "cancelled", "canceled" -> "Отменён"
        "expired" -> "Истёк"
        else -> status
    }
    // Green for paid, red for the closed states; pending and unknown statuses use the theme's text
    // colour.
    val statusColor = when (status) {
        "paid" -> Color(0xFF4CAF50)
        "refunded", "cancelled", "canceled", "expired" -> Color(0xFFE57373)
        else -> AppTheme.Palette.textColor
    }
    Column(
        Modifier
            .fillMaxWidth()
            .background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(16.dp))
            .padding(14.dp)
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The weighted column takes the leftover width, which keeps the amount pinned to the
            // right edge.
            Column(Modifier.weight(1f)) {
                Text(title.ifBlank { "Счёт" }, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                if (appTitle.isNotBlank()) Text(appTitle, color = AppTheme.Palette.textColor, fontSize = 12.sp)
            }
            // The amount is in minor units divided by 100, so 1250 with "RUB" shows "12.50 RUB";
            // format uses the default locale, so the separator may be a comma.
            Text("%.2f %s".format(amountMinor / 100.0, currency), color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(6.dp))
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(statusLabel, color = statusColor, fontSize = 12.sp, modifier = Modifier.weight(1f))
            // An invoice without an id is never marked, even when newestKey is empty too.
            if (id.isNotEmpty() && id == newestKey) {
                Text("Новый", color = AppTheme.Palette.primaryColor(), fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
