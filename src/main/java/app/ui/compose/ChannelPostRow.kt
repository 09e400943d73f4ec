/*
 * Renders one full-width row with an icon tinted in the channel palette's accent, the option text
 * and a small icon button that calls openPhoto. While sending is true the button is disabled, so
 * openPhoto cannot fire again until sending ends.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Wallpaper
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.ChannelPalette

@Composable
fun ChannelPostRow(
    palette: ChannelPalette,
    option: String,
    openPhoto: () -> Unit,
    sending: Boolean,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 11.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The content description is null, so accessibility services treat the icon as decorative.
        Icon(
            Icons.Default.Wallpaper,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = palette.accent,
        )
        Spacer(Modifier.width(8.dp))
        // weight(1f) gives the text all the width left after the icon, the 8dp spacer and the 26dp
        // button, which keeps the button at the right edge.
        Text(
            text = option,
            modifier = Modifier.weight(1f),
            color = Color.White.copy(alpha = 0.82f),
            fontSize = 12.sp,
        )
        IconButton(
            onClick = openPhoto,
            modifier = Modifier.size(26.dp),
            enabled = !sending,
            content = ChannelComposables.iconButtonContent,
        )
    }
}
