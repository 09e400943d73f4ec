package app.ui.arrowhint

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.sqrt

/**
 * The paper-plane icon's paths for one pixel size: the corner body, the sparkle, the arrow line
 * and its head, with their brushes, strokes and anchor points.
 */
class ArrowIconShape(sizePx: Float) {
    /**
     * Coordinates are in a 72-unit design box with origin shifted to (18,18). For example, sizePx
     * 144 gives scale 2, so (40.6,42) maps to (45.2,48).
     */
    val scaleFactor: Float = sizePx / 72.0f
    val bodyPath: Path = Path().apply {
        moveToPoint(this, 40.6f, 42.0f)
        lineToPoint(this, 40.6f, 69.2f)
        lineToPoint(this, 60.8f, 69.2f)
    }
    val sparkCenter: Offset = scaledOffset(62.8f, 43.9f)

    // An eight-point sparkle centred at (62.8,43.9), reaching 9.1 units out horizontally and
    // vertically. Its centre is sparkCenter.
    val sparkPath: Path = Path().apply {
        moveToPoint(this, 62.8f, 34.8f)
        lineToPoint(this, 64.285f, 42.415f)
        lineToPoint(this, 71.9f, 43.9f)
        lineToPoint(this, 64.285f, 45.385f)
        lineToPoint(this, 62.8f, 53.0f)
        lineToPoint(this, 61.315f, 45.385f)
        lineToPoint(this, 53.7f, 43.9f)
        lineToPoint(this, 61.315f, 42.415f)
        close()
    }

    // The stroke width scales with size so the icon looks the same at any pixel size.
    val bodyStyle: Stroke = Stroke(width = scaleFactor * 9.1f, cap = StrokeCap.Round, join = StrokeJoin.Round)
    val bodyBrush: Brush = Brush.linearGradient(sendColors, scaledOffset(36.0f, 38.0f), scaledOffset(66.0f, 74.0f))
    val glowCenter: Offset = scaledOffset(50.0f, 58.0f)
    val arrowPath: Path = Path().apply {
        moveToPoint(this, 43.0f, 66.0f)
        lineToPoint(this, 64.5f, 44.5f)
    }
    val headPath: Path = Path().apply {
        moveToPoint(this, 70.5f, 38.5f)
        lineToPoint(this, 68.2f, 48.2f)
        lineToPoint(this, 60.8f, 40.8f)
        close()
    }
    val headPivot: Offset = scaledOffset(66.5f, 42.5f)
    val arrowStroke: Stroke = Stroke(width = scaleFactor * 7.0f, cap = StrokeCap.Round)
    val arrowBrush: Brush = Brush.linearGradient(sendColors, scaledOffset(43.0f, 66.0f), scaledOffset(70.0f, 39.0f))

    // Unit diagonal vector (1,-1)/sqrt(2), with length 1 pixel, not scaled.
    val direction: Offset = Offset(1.0f, -1.0f) / sqrt(2.0f)

    fun lineToPoint(path: Path, x: Float, y: Float) {
        val offset = scaledOffset(x, y)
        path.lineTo(offset.x, offset.y)
    }

    fun moveToPoint(path: Path, x: Float, y: Float) {
        val offset = scaledOffset(x, y)
        path.moveTo(offset.x, offset.y)
    }

    /**
     * Every path point passes through here. Changing the 18 origin or 72 divisor moves all shapes
     * together.
     */
    fun scaledOffset(x: Float, y: Float): Offset = Offset((x - 18.0f) * scaleFactor, (y - 18.0f) * scaleFactor)
}
