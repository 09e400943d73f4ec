package app.ui.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.sp
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Draws a bot graphic's shapes at animation [progress] (0..1). Canvas units are scaled to the draw
 * area by one factor; each shape shows only from its drawFrom point on and is fully drawn at drawTo.
 */
internal fun DrawScope.drawPetGraphic(spec: BotGraphicSpec, progress: Float, textMeasurer: TextMeasurer) {
    val scale = size.width / spec.canvasWidth
    for (shape in spec.shapes) {
        if (progress < shape.drawFrom) continue
        val span = shape.drawTo - shape.drawFrom
        val t = if (span <= 0f) 1f else ((progress - shape.drawFrom) / span).coerceIn(0f, 1f)
        val pulse = if (shape.pulse) 0.75f + 0.25f * sin(progress * 2f * PI.toFloat()) else 1f
        val points = shape.points.map { scaleOffset(scale, it) }
        val strokeWidth = shape.width * scale
        when (shape.kind) {
            "line", "path", "arrow" -> {
                if (points.size < 2) continue
                val path = Path()
                path.moveTo(points[0].x, points[0].y)
                // The stroke grows segment by segment up to fraction t of the segments.
                val segments = points.size - 1
                val reach = t * segments
                var end = points[0]
                var prev = points[0]
                for (i in 1..segments) {
                    val part = (reach - (i - 1)).coerceIn(0f, 1f)
                    if (part <= 0f) break
                    end = prev + (points[i] - prev) * part
                    path.lineTo(end.x, end.y)
                    prev = points[i]
                }
                drawPath(path, shape.color.copy(alpha = shape.color.alpha * pulse), style = Stroke(strokeWidth, cap = StrokeCap.Round))
                if (shape.kind == "arrow" && t >= 1f) {
                    val from = points[points.size - 2]
                    val tip = points.last()
                    val angle = atan2(tip.y - from.y, tip.x - from.x)
                    val head = strokeWidth * 4f
                    for (side in listOf(-1f, 1f)) {
                        val a = angle + PI.toFloat() + side * (PI.toFloat() / 6f)
                        drawLine(shape.color, tip, Offset(tip.x + cos(a) * head, tip.y + sin(a) * head), strokeWidth, StrokeCap.Round)
                    }
                }
            }
            "rect" -> {
                val topLeft = points.getOrNull(0) ?: continue
                val rectSize = points.getOrNull(1)?.let { Size(it.x, it.y) } ?: continue
                shape.fill?.let { drawRect(it.copy(alpha = it.alpha * t * pulse), topLeft, rectSize) }
                drawRect(shape.color.copy(alpha = shape.color.alpha * t * pulse), topLeft, rectSize, style = Stroke(strokeWidth))
            }
            "circle" -> {
                val center = points.getOrNull(0) ?: continue
                val radius = (points.getOrNull(1)?.x ?: (4f * scale)) * pulse
                shape.fill?.let { drawCircle(it.copy(alpha = it.alpha * t), radius, center) }
                drawCircle(shape.color.copy(alpha = shape.color.alpha * t), radius, center, style = Stroke(strokeWidth))
            }
            "text" -> {
                val at = points.getOrNull(0) ?: continue
                val layout = textMeasurer.measure(shape.text, TextStyle(color = shape.color.copy(alpha = shape.color.alpha * t * pulse), fontSize = (shape.textSize * scale / density).sp))
                drawText(layout, topLeft = at)
            }
        }
    }
}
