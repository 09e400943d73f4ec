/*
 * Shows a channel's description under a small bold heading tinted with the palette's accent color,
 * stacked in a column with 12dp padding.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.Channel
import app.ui.compose.AppTheme.ChannelPalette

class ChannelProfileContent(
    private val theme: ChannelPalette,
    private val channel: Channel,
) {
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(
                text = "О канале",
                color = theme.accent,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            // The Gap separates the heading from the body text.
            Layouts.ComposeHelpers.Gap(7f, Modifier)
            // The text is white at 88% opacity. A 21sp line height on 15sp text adds spacing
            // between wrapped lines of long descriptions.
            Text(
                text = channel.description,
                color = Color.White.copy(alpha = 0.88f),
                fontSize = 15.sp,
                lineHeight = 21.sp
            )
        }
    }
}
