/*
 * Draws a 58 dp circular badge filled with the palette's two-colour linear gradient. A faint white
 * border rings it, and a heavy white "#" sits centred inside.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.ChannelPalette

// Round gradient badge with a "#" shown in the create-channel dialog.
@Composable
fun CreateChannelIcon(palette: ChannelPalette) {
    // Modifier order matters here. drawBehind comes before clip, so whatever DrawBehindLambda
    // draws is not cut to the circle, while the gradient and border after clip are. The draw
    // lambda is remembered per palette.
    Box(
        modifier = Modifier
            .size(58.dp)
            .drawBehind(remember(palette) { DrawBehindLambda(palette, 6) })
            .clip(CircleShape)
            .background(Brush.linearGradient(listOf(palette.gradientStart, palette.gradientEnd)))
            .border(1.dp, Color.White.copy(alpha = 0.35f), CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // The Box's contentAlignment centres this glyph.
        Text("#", color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.Black)
    }
}
