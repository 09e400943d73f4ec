package app.ui.compose

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import drawing.DrawMetrics

/**
 * Рисует за содержимым круг с радиальным градиентом от цвета к прозрачному; при выделении цвет ярче.
 */
internal class EmojiDrawLambda(
    private val color: Color,
    private val highlighted: Boolean,
) : (DrawScope) -> Unit {
    override fun invoke(drawBehind: DrawScope) {
        // Highlighting more than doubles the centre opacity (0.55 vs 0.25); either way the
        // gradient fades to fully transparent at the edge.
        val alpha = if (highlighted) 0.55f else 0.25f
        drawBehind.drawCircle(
            brush = Brush.radialGradient(listOf(color.copy(alpha = alpha), Color.Transparent)),
            radius = DrawMetrics.radius(drawBehind, 0.65f),
        )
    }
}
