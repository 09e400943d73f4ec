/*
 * Paints a ring around an avatar area as a draw callback. Because the class implements
 * Function1<DrawScope, Unit>, an instance can be passed wherever a draw lambda is expected.
 */
package app.ui.compose

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import ui.lios.accentCyan
import ui.lios.accentViolet

class AvatarRingDrawer(
    private val isActive: Boolean,
    private val isMuted: Boolean,
) : Function1<DrawScope, Unit> {
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            // Only active and unmuted gets the thin grey ring. Every other combination gets the
            // violet glow plus the gradient ring.
            if (isActive && !isMuted) {
                drawCircle(Color.Gray.copy(alpha = 0.4f), radius = size.minDimension / 2f - 3.dp.toPx(), style = Stroke(width = 2.dp.toPx()))
            } else {
                // Обычная разноцветная граница
                drawCircle(Brush.radialGradient(listOf(accentViolet.copy(alpha = 0.35f), Color.Transparent)), radius = size.minDimension / 2f)
                // Primary opens and closes the sweep so the seam matches. The ring is inset 3dp;
                // for a 48dp box, the radius is 21dp.
                drawCircle(Brush.sweepGradient(listOf(AppTheme.Palette.primary, accentCyan, storyAccent, AppTheme.Palette.primary)), radius = size.minDimension / 2f - 3.dp.toPx(), style = Stroke(width = 3.5f.dp.toPx()))
            }
        }
    }
}
