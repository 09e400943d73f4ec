/*
 * Shows the seconds as a bold label on a rounded, translucent background. It uses a fixed color
 * when urgent is true and colors.ink otherwise.
 */
package pelvivel

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.ModifierHelpers

@Composable
fun AnimatedContentScope.CountdownText(
    urgent: Boolean,
    colors: PelviVelTheme,
    seconds: Long,
) {
    // padStart turns 5 into "05" but never truncates, so 120 stays "120". The background comes
    // before the padding, so it fills the padded area.
    Text(
        text = seconds.toString().padStart(2, '0'),
        modifier = ModifierHelpers.rounded(6f, Modifier)
            .background(colors.background.copy(alpha = 0.6f))
            .padding(horizontal = 6.dp, vertical = 2.dp),
        color = if (urgent) Color(0xFFFF4D6D) else colors.ink,
        fontSize = 18.sp,
        fontWeight = FontWeight.ExtraBold,
    )
}
