/*
 * Returns a composable lambda instead of being composable itself, so a caller can pass it as a
 * dialog slot. The lambda draws with the palette and channel it captured.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.ChannelPalette
import su.garrotec.viewmodel.Channel

// Title of the request dialog: a bold heading and the channel name on a single line.
fun ChannelRequestDialog(
    palette: ChannelPalette,
    channel: Channel
): @Composable () -> Unit = {
    Column {
        // The heading stays white whatever the palette. The string is fixed, so it is not
        // localised here.
        Text(
            "Заявка владельцу",
            color = Color.White,
            fontWeight = FontWeight.Bold
        )
        // Long channel titles are cut with an ellipsis and do not wrap, so the title always takes
        // one 12sp line.
        Text(
            channel.title,
            color = palette.titleColor,
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
