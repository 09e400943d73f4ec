/*
 * Draws a compact padded row with an optional tinted icon followed by a short label. The caller
 * supplies icon, tint and label once, then calls the instance like a composable function.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Компактный бейдж канала: необязательная иконка и подпись. */
class ChannelPill(
    val icon: ImageVector?,
    val tint: Color,
    val label: String,
) {
    @Composable
    operator fun invoke() {
        // The 8 dp horizontal and 4 dp vertical padding sit around the whole row, so they stay the
        // same whether or not an icon is shown.
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With a null icon, both the icon and its 4 dp spacer are left out, so the label
            // starts right after the padding.
            if (icon != null) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = tint,
                )
                Spacer(Modifier.width(4.dp))
            }
            // The label is always white at 80% alpha; tint only colors the icon.
            Text(
                label,
                color = Color.White.copy(alpha = 0.8f),
                fontSize = 10.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
