/*
 * Draw lambda for a progress outline around a rounded rectangle inset by half the stroke width. It
 * first draws the base: an animated-looking gradient stroke when indeterminate with no progress,
 * else a faint track. Then, for positive progress, it draws the filled part as an arc from the top
 * when the shape is round, or as a trimmed piece of the outline otherwise.
 */
package app.ui.compose

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathMeasure
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.min
import kotlin.ranges.coerceAtLeast

class ProgressRingDrawer(
    private val strokeWidthDp: Float,
    private val color: Color,
    private val isIndeterminate: Boolean,
    private val progress: Float
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        // The stroke is fixed at 3 dp. Insetting by half of it keeps the whole stroke inside the
        // canvas.
        val stroke = with(drawScope) { 3.dp.toPx() }
        val padding = stroke / 2f
        // strokeWidthDp sets the corner radius, not the stroke width. For example, at density 2,
        // 12 dp is 24 px, minus a 3 px padding gives a radius of 21. A negative result is clamped
        // to 0.
        val radius = (with(drawScope) { Dp(strokeWidthDp).toPx() } - padding).coerceAtLeast(0f)
        val cornerRadius = radius
        val path = Path().apply {
            addRoundRect(
                RoundRect(
                    left = padding,
                    top = padding,
                    right = drawScope.size.width - padding,
                    bottom = drawScope.size.height - padding,
                    cornerRadius = CornerRadius(cornerRadius, cornerRadius),
                ),
            )
        }
        // The track is drawn in the base colour at 28% alpha.
        val track = color.copy(alpha = 0.28f)

        when {
            // Indeterminate mode shows the gradient only while progress is 0 or less, and uses a
            // stroke 1.4 times as thick. With positive progress it falls back to the track.
            isIndeterminate && progress <= 0f -> {
                drawScope.drawPath(
                    path = path,
                    brush = Brush.sweepGradient(
                        listOf(
                            color,
                            Color(0xFF4A79FF),
                            color.copy(alpha = 0.35f),
                            color,
                        ),
                    ),
                    style = Stroke(width = stroke * 1.4f),
                )
            }

            else -> {
                drawScope.drawPath(
                    path = path,
                    color = track,
                    style = Stroke(width = stroke),
                )
            }
        }

        // The shape counts as circular when the radius reaches half the shorter side minus
        // padding, with 1 px of tolerance. For a 48×48 px canvas with 3 px padding the limit is
        // 24−3−1=20, so a radius of 21 qualifies.
        val isCircular = cornerRadius >= min(drawScope.size.width, drawScope.size.height) / 2f - padding - 1f

        when {
            // The arc starts at the top (−90°) and sweeps 360×progress degrees, so 0.5 draws a
            // half circle clockwise.
            progress > 0f && isCircular -> {
                drawScope.drawArc(
                    brush = Brush.sweepGradient(
                        listOf(
                            color,
                            Color(0xFF8A5CFF),
                            Color(0xFFFF4FA3),
                            color,
                        ),
                    ),
                    startAngle = -90f,
                    sweepAngle = 360f * progress,
                    useCenter = false,
                    topLeft = Offset(padding, padding),
                    size = Size(
                        drawScope.size.width - padding * 2,
                        drawScope.size.height - padding * 2,
                    ),
                    style = Stroke(width = stroke * 1.3f, cap = StrokeCap.Round),
                )
            }

            progress > 0f -> {
                val measure = PathMeasure().apply {
                    setPath(path, forceClosed = true)
                }
                val trimmed = Path()
                // The drawn part runs from the start of the path to length×progress. For example,
                // progress 0.25 on a 400 px outline draws the first 100 px.
                measure.getSegment(0f, measure.length * progress, trimmed, true)

                drawScope.drawPath(
                    path = trimmed,
                    color = color,
                    style = Stroke(
                        width = stroke,
                        cap = StrokeCap.Round,
                        join = StrokeJoin.Round,
                    ),
                )
            }
        }
    }
}
