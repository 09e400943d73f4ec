/*
 * Draws the app's brand pieces as stateless composables: a backdrop box that layers the Lios
 * gradient under the caller's content, and a logo tile whose corner radius and letter size both
 * scale from its one size argument.
 */
package components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents
import ui.lios.LiosBackdrop

/**
 * The app's dark backdrop (the Lios glass gradient) with the screens drawn over it.
 */
@Composable
fun LibyraBackdrop(modifier: Modifier = Modifier, content: @Composable BoxScope.() -> Unit) {
    Box(modifier) {
        // Drawn first, so it sits beneath content; matchParentSize makes it cover the box without
        // adding to the box's measured size.
        LiosBackdrop(Modifier.matchParentSize())
        content()
    }
}

/**
 * The app's mark: a rounded tile in the accent gradient with the initial "G", [size] wide.
 */
@Composable
fun LibyraLogo(size: Dp) {
    // Corners are 28% of the side: a 40dp logo gets an 11.2dp radius.
    val shape = RoundedCornerShape(size * 0.28f)
    // Clipping comes before the background, so the gradient follows the rounded shape, and the
    // border traces the same shape.
    Box(
        Modifier
            .size(size)
            .clip(shape)
            .background(Brush.linearGradient(listOf(Color(0xFF00D4FF), Color(0xFF8B5CFF), Color(0xFFFF4FD8))))
            .border(1.dp, Color.White.copy(alpha = 0.25f), shape),
        contentAlignment = Alignment.Center,
    ) {
        // The dp number becomes sp: a 40dp tile gets a 20sp letter.
        Text("G", color = ThemeAccents.textPrimary, fontSize = (size.value * 0.5f).sp, fontWeight = FontWeight.Black)
    }
}
