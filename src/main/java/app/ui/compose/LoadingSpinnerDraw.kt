/*
 * Draws an animated circular loader, back to front: a pulsing halo, a faint track, a gradient
 * progress arc starting at twelve o'clock, a dot at the arc's end, and three short arcs on a
 * rotating outer ring. The flags and the sweep fraction are fixed for each instance, while the
 * halo scale and the ring angle are State values read on every draw.
 */
package app.ui.compose

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import app.palette.accentColor
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Implements Function1 so an instance can serve as a DrawScope lambda; arcSweep is a fraction of a
 * full turn, so 0.5 draws a half circle.
 */
class LoadingSpinnerDraw(
    private val highlighted: Boolean,
    private val active: Boolean,
    private val arcSweep: Float,
    private val pulseRadius: State<Float>,
    private val revolve: State<Float>,
) : Function1<DrawScope, Unit> {
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            val arcRadius = 70.dp.toPx()
            // The highlight color replaces the accent only when both flags are true, and it tints
            // the halo alone.
            val glowColor = if (highlighted && active) Constants.highlight else accentColor

            // Пульсирующее гало
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(
                        glowColor.copy(alpha = 0.38f),
                        Color.Transparent,
                    ),
                    center = center,
                    radius = pulseRadius.value * (size.minDimension / 2f),
                ),
                radius = pulseRadius.value * (size.minDimension / 2f),
            )

            // Тонкий трек (фон дуги)
            drawArc(
                color = Color.White.copy(alpha = 0.12f),
                startAngle = 0f,
                sweepAngle = 360f,
                useCenter = false,
                topLeft = Offset(center.x - arcRadius, center.y - arcRadius),
                size = Size(arcRadius * 2, arcRadius * 2),
                style = Stroke(width = 7.dp.toPx()),
            )

            // Градиентная дуга прогресса
            val sweepDeg = 360f * arcSweep
            // The arc is drawn under a temporary -90 degree rotation so that angle 0 points up;
            // the draw size is captured first and written back after restore.
            val sc = drawContext.size
            drawContext.canvas.save()
            try {
                drawContext.transform.rotate(-90f, center)
                drawArc(
                    brush = Brush.sweepGradient(
                        colors = listOf(accentColor, Constants.gradientFirst, Constants.gradientSecond, accentColor),
                        center = center,
                    ),
                    startAngle = 0f,
                    sweepAngle = sweepDeg,
                    useCenter = false,
                    topLeft = Offset(center.x - arcRadius, center.y - arcRadius),
                    size = Size(arcRadius * 2, arcRadius * 2),
                    style = Stroke(width = 7.dp.toPx(), cap = StrokeCap.Round),
                )
            } finally {
                // Restoring in finally keeps the rotation from reaching the dot and ring drawn
                // afterwards, even if drawArc throws.
                drawContext.canvas.restore()
                drawContext.size = sc
            }

            // Точка на конце дуги
            val headRad = ((sweepDeg - 90f) * PI / 180f).toFloat()
            // The dot is placed with trigonometry rather than rotation, so it subtracts the same
            // 90 degrees: with arcSweep 0.25, sweepDeg is 90, the angle is 0 and the dot sits at
            // three o'clock, where the rotated arc ends.
            val hx = center.x + arcRadius * cos(headRad)
            val hy = center.y + arcRadius * sin(headRad)
            drawCircle(Color.White, radius = 5.5.dp.toPx(), center = Offset(hx, hy))
            drawCircle(accentColor.copy(alpha = 0.50f), radius = 10.dp.toPx(), center = Offset(hx, hy))

            // Внешнее кольцо вращающихся орбит
            val orbitR = arcRadius + 16.dp.toPx()
            val sc2 = drawContext.size
            drawContext.canvas.save()
            try {
                // The whole ring turns by revolve.value degrees around the center; the three arcs
                // start at 0, 120 and 240 degrees, and each spans 46.
                drawContext.transform.rotate(revolve.value, center)
                List(3) { i ->
                    drawArc(
                        color = accentColor.copy(alpha = 0.35f),
                        startAngle = i * 120f,
                        sweepAngle = 46f,
                        useCenter = false,
                        topLeft = Offset(center.x - orbitR, center.y - orbitR),
                        size = Size(orbitR * 2, orbitR * 2),
                        style = Stroke(width = 2.dp.toPx(), cap = StrokeCap.Round),
                    )
                }
            } finally {
                drawContext.canvas.restore()
                drawContext.size = sc2
            }
        }
    }
}
