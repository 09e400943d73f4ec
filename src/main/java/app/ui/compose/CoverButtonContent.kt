/*
 * Draws the cover button's content inside a row: a 16 dp wallpaper icon, a 6 dp gap and a 12 sp
 * label. The icon and the text are both tinted with the palette's content color.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Wallpaper
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.ChannelPalette as AppPalette

@Composable
operator fun RowScope.invoke(palette: AppPalette) {
    // The icon has no content description, so only the text names the button for accessibility.
    Icon(Icons.Default.Wallpaper, null, Modifier.size(16.dp), palette.contentColor)
    Spacer(Modifier.width(6.dp))
    Text("Обложка", color = palette.contentColor, fontSize = 12.sp)
}
