/*
 * Shows a reaction count as small bold text inside AnimatedContent. The text takes the palette
 * accent when active and the secondary text colour otherwise.
 */
package ui.chat

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class ReactionCountContent(
    private val active: Boolean,
    private val palette: NeonPalette,
) {

    @Composable
    fun AnimatedContentScope.Content(count: Int) {
        Text(
            text = count.toString(),
            color = androidx.compose.ui.graphics.Color((if (active) palette.accent else palette.textSec).toULong()),
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 13.sp,
        )
    }

}
