/*
 * Draws a compact tappable tile of an icon above its label. The enabled flag picks the icon tint
 * and the label colour, and it gates the click, so a disabled button still shows but does nothing.
 */
package app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.Palette

/**
 * A small button of an icon over its [label]; while not [enabled] it is greyed and ignores taps.
 */
@Composable
fun labeledIconButton(label: String, icon: ImageVector, enabled: Boolean, modifier: Modifier, onClick: () -> Unit) {
    // When enabled, the icon takes the theme's accent colour. When disabled, it uses the secondary
    // text colour at half alpha, which is dimmer than the label below it.
    val tint = if (enabled) AppTheme.accentColor else Palette.textSecondary.copy(alpha = 0.5f)
    // Clip comes before clickable so the touch ripple stays inside the rounded corners. The inner
    // padding follows clickable, so it counts as part of the tap area.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Icon(icon, contentDescription = label, tint = tint, modifier = Modifier.size(22.dp))
        // The label is kept to one line and ends in an ellipsis, so a long label cannot make the
        // button taller.
        Text(
            label,
            color = if (enabled) Color.White else Palette.textSecondary,
            fontSize = 11.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
