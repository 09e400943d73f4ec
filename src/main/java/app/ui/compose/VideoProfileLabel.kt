/*
 * Draws a compact label row: a muted-speaker icon tinted with the palette's primary colour, a 5 dp
 * gap, then bold white 10 sp text reading "Видео профиля". Sizes are fixed in dp and sp, so the
 * label does not stretch with its container.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme

internal val VideoProfileLabel: @Composable () -> Unit = {
    Row(
        modifier = Modifier.padding(9.dp, 5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Default.VolumeOff,
            contentDescription = null,
            tint = AppTheme.Palette.primaryState,
            modifier = Modifier.size(14.dp)
        )
        Spacer(Modifier.width(5.dp))
        Text("Видео профиля", color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
    }
}
