package app.ui.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * A glowing ring for the decorative backdrops, centred at ([x], [y]) with [radius]: a wide soft
 * halo and a thinner bright ring, both coloured round the circle by [colors] (a sweep, so a list
 * that ends where it starts closes without a seam).
 */
fun DrawScope.drawRingGlow(x: Float, y: Float, radius: Float, colors: List<Color>) {
    val center = Offset(x, y)
    val sweep = Brush.sweepGradient(colors, center)
    drawCircle(
        brush = Brush.sweepGradient(colors.map { it.copy(alpha = it.alpha * 0.35f) }, center),
        radius = radius,
        center = center,
        style = Stroke(width = radius * 0.45f),
    )
    drawCircle(brush = sweep, radius = radius, center = center, style = Stroke(width = radius * 0.12f))
}

/** [drawSparklePath] on this scope: the ribbon from [start] to [end] bent towards [control]. */
@JvmName("drawSparklePathOn")
fun DrawScope.drawSparklePath(start: Offset, end: Offset, control: Offset, width: Float, colors: List<Color>) =
    drawSparklePath(this, start, end, control, width, colors)
