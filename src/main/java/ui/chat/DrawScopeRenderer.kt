/*
 * Draws an alpha-scaled decoration as a function object that Compose calls with the scope on each
 * draw pass. The type that target must have depends on kind, and a mismatch throws
 * ClassCastException at draw time.
 */
package ui.chat

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.drawOutline
import ui.chat.colorAccent as colorHighlight
import kotlin.math.min
import app.theme.ThemeAccents

// kind 0 draws a radial glow, any other kind draws a two-layer outline around the shape
internal class DrawScopeRenderer(
    private val target: Any,
    private val alpha: Float,
    private val kind: Int
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        when (kind) {
            0 -> {
                // For this kind, target must be ChatColors.
                val col = (target as ChatColors).accent
                // The radius grows with alpha: it is 0.58 of the shorter side at alpha 1 and 0.46
                // at alpha 0, with the gradient fading from 0.42·alpha to transparent.
                scope.drawCircle(
                    brush = Brush.radialGradient(
                        listOf(
                            col.copy(alpha = alpha * 0.42f),
                            col.copy(alpha = alpha * 0.12f),
                            Color.Transparent
                        )
                    ),
                    radius = min(scope.size.width, scope.size.height) * (0.46f + alpha * 0.12f)
                )
            }
            else -> {
                val shape = target as RoundedCornerShape
                // The outline is rebuilt on every draw from the current size and layout direction,
                // so the corners follow resizing.
                val outline = shape.createOutline(scope.size, scope.layoutDirection, scope)
                val accent = ThemeAccents.primary
                // The wide, faint primary stroke is drawn first, so the narrower highlight stroke
                // lies on top of it.
                scope.drawOutline(
                    outline = outline,
                    color = accent.copy(alpha = alpha * 0.10f),
                    style = Stroke(width = with(scope) { 10.dp.toPx() })
                )
                scope.drawOutline(
                    outline = outline,
                    color = colorHighlight.copy(alpha = alpha * 0.14f),
                    style = Stroke(width = with(scope) { 5.dp.toPx() })
                )
            }
        }
    }
}
