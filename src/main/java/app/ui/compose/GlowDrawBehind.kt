/*
 * Draws an optional soft glow behind content: when enabled, it fills the whole draw area with a
 * pill-shaped rounded rectangle painted by a radial gradient.
 */
package app.ui.compose

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import ui.chat.scaledWidth

class GlowDrawBehind(
    val showGlow: Boolean, val glowColor: Color
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        if (showGlow) {
            // The gradient fades from glowColor at 28 percent alpha at the centre to transparent
            // at the scaledWidth radius. A corner radius of half the height rounds the short ends
            // fully, so a 40px tall area gets a 20px radius.
            scope.drawRoundRect(
                brush = Brush.radialGradient(
                    listOf(
                        glowColor.copy(alpha = 0.28f), Color.Transparent
                    ),
                    scope.center, scope.scaledWidth(0.7f)
                ),
                cornerRadius = CornerRadius(scope.size.height / 2)
            )
        }
    }
}
