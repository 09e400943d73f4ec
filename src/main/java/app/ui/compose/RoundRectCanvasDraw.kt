/*
 * Draw callback that paints four overlapping rounded rectangles, all scaled to the canvas size.
 * They are drawn back to front: tab, body, gradient front, then a thin white highlight on top.
 */
package app.ui.compose

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * Рисует в Canvas скруглённые прямоугольники: верхнюю вкладку, корпус,
 * переднюю часть с вертикальным градиентом и светлую полосу-блик.
 *
 * [color] — основной цвет, [gradientStart] — верхний цвет градиента.
 */
class RoundRectCanvasDraw(
    private val color: Color,
    private val gradientStart: Color,
) : Function1<DrawScope, Unit> {
    override fun invoke(p0: DrawScope) {
        val w = with(p0) { size.width }
        val h = with(p0) { size.height }
        // Corner radius is 16% of the height; a 100 px tall canvas gives 16 px corners. The three
        // large shapes share this radius.
        val radius = h * 0.16f
        val brushGradient = listOf(gradientStart, color)

        // The tab spans 4%–50% of the width and the top 30% of the height. The body drawn next
        // covers it from 10% down, so only its top shows.
        p0.drawRoundRect(
            color = color.copy(alpha = 0.95f),
            topLeft = Offset(w * 0.04f, 0f),
            size = Size(w * 0.46f, h * 0.3f),
            cornerRadius = CornerRadius(radius, radius)
        )
        // Body runs from 10% to 96% of the height (10% + 86%).
        p0.drawRoundRect(
            color = color,
            topLeft = Offset(0f, h * 0.1f),
            size = Size(w, h * 0.86f),
            cornerRadius = CornerRadius(radius, radius)
        )
        // Front panel starts at 22% of the height and reaches the bottom (22% + 78%). Its gradient
        // runs from gradientStart at the top to color at the bottom.
        p0.drawRoundRect(
            brush = Brush.verticalGradient(colors = brushGradient),
            topLeft = Offset(0f, h * 0.22f),
            size = Size(w, h * 0.78f),
            cornerRadius = CornerRadius(radius, radius)
        )
        // The highlight is inset 6% on each side (6% + 88% + 6%) and is 6% of the height tall. Its
        // corner radius is 3% of the height, half its own height, so its ends are fully rounded.
        p0.drawRoundRect(
            color = Color.White.copy(alpha = 0.22f),
            topLeft = Offset(w * 0.06f, h * 0.27f),
            size = Size(w * 0.88f, h * 0.06f),
            cornerRadius = CornerRadius(h * 0.03f, h * 0.03f)
        )
    }
}
