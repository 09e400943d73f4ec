/*
 * Holds two DrawScope painters: a faint gradient rounded rectangle behind the number row, and the
 * swipe trail. The trail is a glow stroke, a core stroke and a white dot at the latest anchor,
 * with all three fading together through scale.
 */
package keyboard.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import app.camera.usecase.ComposeUtils
import app.theme.AppColors

// ═══════ ФОНОВАЯ ПОДСВЕТКА ════════════════════════════════

internal fun DrawScope.NumberRowHighlight(palette: List<Color>, alpha: Float) {
    // Every palette color is set to 16% of the given alpha, so alpha 1 gives 0.16.
    val colors = palette.map { it.copy(alpha = 0.16f * alpha) }
    // With no start or end given, Compose's linear gradient spans the whole draw area.
    val brush = Brush.linearGradient(
        colors = colors,
    )
    // The rectangle starts 3 dp up and left and is 6 dp larger, so it overhangs each edge by 3 dp.
    val pad = 3.dp.toPx()
    drawRoundRect(
        brush = brush,
        topLeft = Offset(-pad, -pad),
        size = Size(size.width + 6.dp.toPx(), size.height + 6.dp.toPx()),
        cornerRadius = ComposeUtils.cornerRadiusFromDp(27, this),
    )
}

// След свайпа: сглаженная кривая через середины соседних отрезков.
internal fun DrawScope.TrailDrawer(scale: Float, anchors: List<Offset>) {
    // Each anchor serves as a control point and the curve ends at the midpoint to the next one.
    // The final lineTo reaches the last anchor. anchors must not be empty, because anchors[0] is
    // read directly.
    val path = Path().apply {
        moveTo(anchors[0].x, anchors[0].y)
        for (i in 1 until anchors.size) {
            val previous = anchors[i - 1]
            val anchor = anchors[i]
            val midX = (previous.x + anchor.x) / 2f
            val midY = (previous.y + anchor.y) / 2f
            quadraticTo(previous.x, previous.y, midX, midY)
        }
        lineTo(anchors.last().x, anchors.last().y)
    }
    // The gradient runs from the first anchor to the last, and scale serves as its alpha.
    val brush = Brush.linearGradient(
        listOf(AppColors.palette11.copy(alpha = scale), AppColors.palette13.copy(alpha = scale)),
        start = anchors.first(),
        end = anchors.last(),
    )
    // The 14 dp stroke at 0.18 alpha forms a soft halo under the 5 dp full-strength core drawn
    // next.
    drawPath(path, brush, alpha = 0.18f, style = Stroke(width = 14.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))
    drawPath(path, brush, style = Stroke(width = 5.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))
    drawCircle(Color.White.copy(alpha = scale * 0.9f), radius = 4.dp.toPx(), center = anchors.last())
}
