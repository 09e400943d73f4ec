package app.ui.compose

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.compose.AppTheme.Palette.primaryColor

/**
 * Composable row content, vertically centered: a payments icon tinted with primaryColor(), an 8dp
 * gap and a bold white label. It takes no parameters, so the same text and styling appear wherever
 * it is used.
 */
val PaymentRowContent: @Composable () -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // A null content description marks the icon as decorative, leaving the label to describe
        // the row.
        Icon(Icons.Default.Payments, null, Modifier.size(22.dp), primaryColor())
        androidx.compose.foundation.layout.Spacer(Modifier.size(8.dp))
        Text("Платёж через бота", color = Color.White, fontWeight = FontWeight.Bold)
    }
}
