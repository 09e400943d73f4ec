/*
 * Draws a short text label in the theme's primary colour at 12 sp, centred in a box with 11 dp of
 * horizontal padding; the caller chooses the font weight.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors

@Composable
internal fun ChannelPostFormatLabel(
    text: String,
    colors: ThemeColors,
    fontWeight: FontWeight
) {
    Box(
        modifier = Modifier.padding(horizontal = 11.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, color = colors.primary, fontSize = 12.sp, fontWeight = fontWeight)
}
}
