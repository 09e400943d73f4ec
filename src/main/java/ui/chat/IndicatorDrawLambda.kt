/*
 * Draws one of three animated indicators into a DrawScope, chosen by mode: 0 gives five pulsing
 * bars, 1 gives an expanding, fading ring around a solid dot, and any other value gives a quarter
 * arc starting at progress degrees. progress is read on every draw.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package ui.chat

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import drawing.DrawMetrics
import motion.WaveMath
import kotlin.math.sin

class IndicatorDrawLambda(
    private val color: Color,
    private val progress: State<Float>,
    private val mode: Int
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        when (mode) {
            0 -> drawWave(scope, color, progress.value)
            1 -> drawFx(scope, color, progress.value)
            else -> drawTimer(scope, color, progress.value)
        }
    }

    private fun drawWave(scope: DrawScope, color: Color, phase: Float) {
        val bars = 5
        val barWidth = scope.size.width / bars
        repeat(bars) { index ->
            val level = 0.3f + 0.7f * (0.5f + 0.5f * sin(1.1f * index + WaveMath.barPhase(index.toFloat(), 0.21f, 1.3f, phase)))
            val barHeight = scope.size.height * level
            // Each bar sits at the center of its column. With width 100, barWidth is 20, bars fall
            // at x = 10, 30, 50, 70 and 90, and each is 12 px thick.
            val left = barWidth * 0.5f + barWidth * index
            scope.drawLine(
                color = color,
                start = Offset(left, (scope.size.height - barHeight) / 2f),
                end = Offset(left, (scope.size.height + barHeight) / 2f),
                strokeWidth = barWidth * 0.6f,
                cap = StrokeCap.Round
            )
        }
    }

    private fun drawFx(scope: DrawScope, color: Color, phase: Float) {
        // As phase goes from 0 to 1, the ring grows from a quarter to half of the smaller side
        // while its alpha falls from 0.6 to 0.
        val alpha = 0.6f * (1f - phase)
        scope.drawCircle(
            color = color.copy(alpha = alpha),
            radius = scope.size.minDimension / 2f * (0.5f + 0.5f * phase)
        )
        scope.drawCircle(color = color, radius = DrawMetrics.radius(scope, 0.24f))
    }

    private fun drawTimer(scope: DrawScope, color: Color, phase: Float) {
        val strokeWidth = scope.run { 2.dp.toPx() }
        // The bounds are inset 2 dp on every side, which is more than half the 2.4 dp stroke, so
        // the arc stays inside the drawing area.
        scope.drawArc(
            color = color,
            startAngle = phase,
            sweepAngle = 90f,
            useCenter = false,
            topLeft = Offset(strokeWidth, strokeWidth),
            size = Size(scope.size.width - strokeWidth * 2f, scope.size.height - strokeWidth * 2f),
            style = Stroke(width = scope.run { 2.4f.dp.toPx() }, cap = StrokeCap.Round)
        )
    }
}
