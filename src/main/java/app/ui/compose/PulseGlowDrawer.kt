/*
 * Draws a glow around a composable's bounds as a draw lambda. When active without reduced motion,
 * two rounded outlines grow and fade. Otherwise a radial glow fills a circle, pulsing with phase
 * unless motion is reduced.
 */
package app.ui.compose

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal class PulseGlowDrawer(
    private val active: Boolean,
    private val reduceMotion: Boolean,
    private val color: Color,
    private val radius: State<Dp>,
    private val phase: State<Float>,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val radiusPx = scope.size.minDimension / 2f
        if (active && !reduceMotion) {
            // Two expanding, fading outlines offset by half a cycle
            val cornerPx = scope.run { radius.value.toPx() }
            repeat(2) { index ->
                val localPhase = (phase.value + index * 0.5f) % 1f
                // Over one cycle, spread grows from 4 toward 22 dp while alpha falls from 0.55
                // toward 0.
                val spreadPx = (4f + 18f * localPhase) * scope.density
                val alpha = 0.55f * (1f - localPhase)
                // The negative offset and enlarged size push the outline outside the bounds, and
                // adding spread to the corner radius keeps the curves concentric.
                scope.drawRoundRect(
                    color = color.copy(alpha = alpha),
                    topLeft = Offset(
                        -spreadPx,
                        -spreadPx,
                    ),
                    size = Size(
                        scope.size.width + spreadPx * 2f,
                        scope.size.height + spreadPx * 2f,
                    ),
                    cornerRadius = CornerRadius(cornerPx + spreadPx, cornerPx + spreadPx),
                    style = Stroke(width = scope.run { 3.dp.toPx() }),
                )
            }
        } else {
            // 6.2832 is about 2π, so one phase cycle is one sine cycle, giving strength 0 to 1;
            // reduced motion fixes it at 0.5.
            val pulseStrength = if (reduceMotion) 0.5f else {
                (kotlin.math.sin(phase.value * 6.2832f) * 0.5f + 0.5f)
            }
            val glowRadius = radiusPx * 1.32f
            val brush = Brush.radialGradient(
                colors = listOf(
                    color.copy(alpha = 0.18f + pulseStrength * 0.16f),
                    Color.Transparent,
                ),
                center = scope.center,
                radius = glowRadius,
            )
            scope.drawCircle(
                brush = brush,
                radius = glowRadius,
            )
        }
    }
}
