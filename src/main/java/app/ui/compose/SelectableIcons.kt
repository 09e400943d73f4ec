/*
 * Draws one selectable row of a picker list: a tinted round badge with the icon, the label filling
 * the middle, and a check mark at the end while selected. The row only shows selection; the caller
 * keeps which item is selected and changes it in onClick.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents

/**
 * One choice of a list of icons: [icon] in a [tint] circle and its [label]; the [selected] one is
 * framed in the tint and ticked. Tapping runs [onClick].
 */
@Composable
@JvmName("SelectableIconItem")
fun SelectableIconItem(label: String, icon: ImageVector, tint: Color, onClick: () -> Unit, selected: Boolean = false) {
    // One shape both clips and frames the row, so the tap ripple and the border share the same 14
    // dp corners.
    val shape = RoundedCornerShape(14.dp)
    // Clip comes before background and clickable so fill and ripple stay inside the corners;
    // padding comes last so the whole row is tappable.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(if (selected) tint.copy(alpha = 0.14f) else ThemeAccents.card)
            .border(1.dp, if (selected) tint.copy(alpha = 0.6f) else Color.Transparent, shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The badge tint sits at 18% alpha, so the 20 dp icon in full tint stands out.
        Box(Modifier.size(36.dp).clip(CircleShape).background(tint.copy(alpha = 0.18f)), contentAlignment = Alignment.Center) {
            // The label beside the badge already names the choice, so the icon has no description.
            Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(20.dp))
        }
        Spacer(Modifier.width(12.dp))
        // Weight 1f gives the label the width left over and pushes the check mark to the end.
        Text(
            label,
            color = ThemeAccents.textPrimary,
            fontSize = 15.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            modifier = Modifier.weight(1f),
        )
        if (selected) Icon(Icons.Filled.Check, contentDescription = "Выбрано", tint = tint, modifier = Modifier.size(20.dp))
    }
}
