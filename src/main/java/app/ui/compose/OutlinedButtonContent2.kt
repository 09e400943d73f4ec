/*
 * Fills a row with a 16 dp icon, a 5 dp gap and a 12 sp label, both in the palette's base colour
 * so they match. The RowScope receiver means it must be called from row content, such as a
 * button's content lambda. The icon has no content description, so the label is the only
 * accessible text.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.ChannelPalette

/** Icon and label shown inside the channel file button. */
@Composable
fun RowScope.ChannelFileButtonContent(
    palette: ChannelPalette,
    icon: ImageVector,
    text: String,
) {
    Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp), tint = palette.baseColor)
    Spacer(Modifier.width(5.dp))
    Text(text, color = palette.baseColor, fontSize = 12.sp)
}
