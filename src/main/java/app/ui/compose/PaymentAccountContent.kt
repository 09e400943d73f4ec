/*
 * Renders a one-row payment status: a wallet icon, then a column with a bold white title above a
 * small status line. Both the wording and the colour of that line depend on account.connected.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.PaymentAccount
import app.ui.compose.AppTheme.Palette

@Composable
fun PaymentAccountContent(account: PaymentAccount) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The null content description tells accessibility services to treat the icon as
        // decorative, so the title text carries the meaning.
        Icon(
            Icons.Default.AccountBalanceWallet,
            null,
            Modifier.size(22.dp),
            tint = Palette.getPrimaryState()
        )
        Spacer(Modifier.width(8.dp))
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text("Приём оплаты", color = Color.White, fontWeight = FontWeight.Bold)
            // Text and colour read the same flag. True gives the connected wording in accentLime,
            // and false gives the other wording in accentLilac, so the two cannot disagree.
            Text(
                if (account.connected) "магазин подключён" else "магазин не подключён",
                color = if (account.connected) Palette.accentLime else Palette.accentLilac,
                fontSize = 11.sp
            )
        }
    }
}
