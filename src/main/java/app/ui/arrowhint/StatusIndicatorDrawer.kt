/*
 * Draws a circular status indicator as a draw lambda that can be passed straight to a canvas or
 * draw modifier. Each call layers a soft radial fill, a glow and a gradient ring, then draws a
 * centre symbol chosen by the fixed state. The animated inputs are State objects read inside
 * invoke, so changes to rotation, progress, toggle or flight are picked up on each redraw without
 * building a new drawer. Every size is a fraction of one span value, so the whole picture scales
 * with the radius passed in.
 */
package app.ui.arrowhint

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.Dp

/**
 * state is a plain value, so switching between the cross, exclamation and plane symbols needs a
 * new drawer, while the State fields animate in place.
 */
class StatusIndicatorDrawer(
    val radius: Dp,
    val baseColor: Color,
    val accentColor: Color,
    val state: IndicatorState,
    val alphas: ArrowHint,
    val rotationAngle: State<Float>,
    val progress: State<Float>,
    val toggled: State<Boolean>,
    val progressValue: State<Float>,
) : (DrawScope) -> Unit {

    override fun invoke(scope: DrawScope): Unit = with(scope) {
        // span equals radius in pixels; every shape treats it as the side of the square it fills,
        // so the center is at span/2 and span/2 is the outer edge.
        val span = radius.toPx().coerceAtMost(radius.toPx())
        val center = Offset(span / 2f, span / 2f)
        val planeSize = span * 0.78f

        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(baseColor.copy(alpha = 0.34f), Color.Transparent),
                center = center,
                radius = span / 2f
            ),
            radius = span / 2f,
            center = center
        )
        drawGlow(
            center = center,
            radius = span / 2f * 0.78f,
            alphaFactor = 1f
        )
        // With span 100 the ring has radius 43 and a 4.5 px stroke; the sweep gradient starts and
        // ends on baseColor so the seam blends.
        drawCircle(
            brush = Brush.sweepGradient(
                colors = listOf(baseColor, accentColor, Color(ArrowColors.accentColor.toULong()), baseColor),
                center = center
            ),
            radius = span / 2f * 0.86f,
            center = center,
            alpha = 0.9f,
            style = Stroke(width = span * 0.045f)
        )

        // Rotating quarter arc while sending
        if (state == IndicatorState.Sending) {
            // With span 100, inset is 7 and the arc box is 86, giving radius 43, the same circle
            // as the ring, so the spinning arc runs over it.
            val inset = span / 2f * 0.14f
            val arcSize = span - inset * 2f
            val topLeft = Offset(inset, inset)
            // The rotation about center applies only to this arc and ends with the block.
            withTransform({ rotate(rotationAngle.value, center) }) {
                drawArc(
                    color = Color.White,
                    startAngle = 0f,
                    sweepAngle = 90f,
                    useCenter = false,
                    topLeft = topLeft,
                    size = Size(arcSize, arcSize),
                    style = Stroke(width = span * 0.05f)
                )
            }
        }

        // Sending has no branch here, so it falls into else and the plane is drawn on top of the
        // spinning arc.
        when (state) {
            IndicatorState.Error -> {
                // Cross mark
                val markSize = span * 0.3f
                // With span 100 and center (50,50), the strokes go (20,20) to (80,80) and (80,20)
                // to (20,80), crossing at the center.
                val start = Offset(center.x - markSize, center.y - markSize)
                val corner = Offset(center.x + markSize, center.y + markSize)
                val otherStart = Offset(center.x + markSize, center.y - markSize)
                val end = Offset(center.x - markSize, center.y + markSize)
                drawLine(
                    color = Color.White,
                    start = start,
                    end = corner,
                    strokeWidth = span * 0.075f,
                    cap = StrokeCap.Round
                )
                drawLine(
                    color = Color.White,
                    start = otherStart,
                    end = end,
                    strokeWidth = span * 0.075f,
                    cap = StrokeCap.Round
                )
            }
            IndicatorState.Warning -> {
                // Exclamation mark
                val lineHeight = span * 0.3f
                // With span 100, the bar runs from 30 above center to 7.5 below, and the dot sits
                // 22.5 below with radius about 4.9, leaving a gap.
                drawLine(
                    color = Color.White,
                    start = Offset(center.x, center.y - lineHeight),
                    end = Offset(center.x, center.y + lineHeight * 0.25f),
                    strokeWidth = span * 0.075f,
                    cap = StrokeCap.Round
                )
                drawCircle(
                    color = Color.White,
                    radius = span * 0.075f * 0.65f,
                    center = Offset(center.x, center.y + lineHeight * 0.75f)
                )
            }
            else -> {
                val planeProgress = progress.value
                // When toggled, the idle halo is off and the plane stays at full size; otherwise
                // alphas supplies the glow and the scale.
                val idleGlow = if (toggled.value) 0f else alphas.glow
                val idleScale = if (toggled.value) 1f else alphas.grow
                drawPaperPlane(
                    iconSize = planeSize * idleScale,
                    arrowWeight = 1f,
                    drawProgress = planeProgress,
                    flight = progressValue.value,
                    halo = idleGlow,
                    tint = null
                )
            }
        }
    }

}
