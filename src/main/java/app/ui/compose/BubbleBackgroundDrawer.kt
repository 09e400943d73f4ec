/*
 * Paints a decorative chat background onto a DrawScope in fixed layers: stacked translucent
 * strokes along two wave paths, soft radial glows at bubble positions, white sparkle dots, and
 * last a faint fill of the base path. Colors come from the palette's two accents, so the pattern
 * follows the chat theme. Bubble positions are multiplied by scaleX and scaleY to reach pixels,
 * while dot positions and radii are used as given. Later layers paint over earlier ones, so the
 * order of steps sets what ends up on top.
 */
package app.ui.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import ui.chat.ChatColors

/** Draws the bubble-shaped pattern background with wave paths */
class BubbleBackgroundDrawer(
    private val palette: ChatColors,
    private val bubblePositions: List<Pair<Float, Float>>,
    private val dotPositions: ArrayList<Triple<Float, Float, Float>>,
    private val basePath: Path,
    private val outerPath: Path,
    private val innerPath: Path,
    private val scaleX: Float,
    private val scaleY: Float
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val primaryColor = palette.accent
        val secondaryColor = palette.secondaryAccent

        // Wave layer configuration: (strokeWidth dp, alpha)
        val waveLayers = listOf(
            130f to 0.010f,
            104f to 0.012f,
            82f to 0.015f,
            64f to 0.018f,
            48f to 0.022f,
            34f to 0.026f,
            22f to 0.032f,
            12f to 0.040f,
            5f to 0.060f,
            2f to 0.090f
        )

        // Widest, faintest strokes go first and thinner, more opaque ones on top, so alpha builds
        // up toward the centre of each path; for example, the 2 dp stroke at alpha 0.09 lands over
        // all nine wider layers.
        for ((widthDp, alphaVal) in waveLayers) {
            scope.drawPath(
                path = outerPath,
                color = primaryColor.copy(alpha = alphaVal),
                style = Stroke(
                    width = with(scope) { widthDp.dp.toPx() },
                    cap = StrokeCap.Round
                )
            )
            // The inner path reuses each layer's width and alpha but takes the secondary accent.
            scope.drawPath(
                path = innerPath,
                color = secondaryColor.copy(alpha = alphaVal),
                style = Stroke(
                    width = with(scope) { widthDp.dp.toPx() },
                    cap = StrokeCap.Round
                )
            )
        }

        // Bubble glow effects with radial gradients
        for ((index, pos) in bubblePositions.withIndex()) {
            val (nx, ny) = pos
            // Even indices get a 34 dp glow and odd ones 20 dp, and every third bubble (index 0,
            // 3, 6…) takes the secondary accent.
            val glowRadius = with(scope) { if (index % 2 == 0) 34.dp.toPx() else 20.dp.toPx() }
            val center = Offset(nx * scaleX, ny * scaleY)
            val glowColor = if (index % 3 == 0) secondaryColor else primaryColor
            val gradient = Brush.radialGradient(
                colors = listOf(
                    glowColor.copy(alpha = 0.1f),
                    Color.Transparent
                ),
                center = center,
                radius = glowRadius
            )
            scope.drawCircle(
                brush = gradient,
                radius = glowRadius,
                center = center
            )
        }

        // Decorative sparkle dots
        for ((index, dot) in dotPositions.withIndex()) {
            val (dx, dy, r) = dot
            // Dot alpha cycles with index modulo 5: 0.18, 0.26, 0.34, 0.42, 0.50, then back to
            // 0.18.
            scope.drawCircle(
                color = Color.White.copy(
                    alpha = 0.18f + (index % 5) * 0.08f
                ),
                radius = r,
                center = Offset(dx, dy)
            )
        }

        // Fill the base wave path with an accent tint
        scope.drawPath(
            path = basePath,
            color = primaryColor.copy(alpha = 0.030f)
        )
    }
}
