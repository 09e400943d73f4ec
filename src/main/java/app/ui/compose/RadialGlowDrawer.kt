/*
 * Draws a glow backdrop: two large radial gradients of the base colour, at 22% and 10% alpha
 * fading to transparent, then one soft circle per particle. Each particle triple holds x and y
 * positions and a radius scale, and the phase state shifts the circles vertically.
 */
package app.ui.compose

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import app.ui.draw.relativeLength
import app.ui.layout.relativeOffset

private class RadialGlowDrawer(
    private val baseColor: Color,
    private val particles: List<Triple<Float, Float, Float>>,
    private val phaseState: State<Float>
) : Function1<DrawScope, Unit> {
    override fun invoke(scope: DrawScope) {
        scope.apply {
            drawRect(
                brush = Brush.radialGradient(
                    colors = listOf(baseColor.copy(alpha = 0.22f), Color.Transparent),
                    center = relativeOffset(0.06f, relativeLength(0.75f)),
                    radius = relativeLength(1.1f)
                )
            )
            drawRect(
                brush = Brush.radialGradient(
                    colors = listOf(baseColor.copy(alpha = 0.10f), Color.Transparent),
                    center = relativeOffset(0.62f, relativeLength(0.1f)),
                    radius = relativeLength(0.9f)
                )
            )
            particles.forEachIndexed { index, particle ->
                val (x, y, radiusScale) = particle
                // Neighbouring particles drift in opposite vertical directions
                val animatedOffset = (phaseState.value - 0.5f) * 40f * if (index % 2 == 0) 1f else -1f
                // A scale of 0 gives 6 dp and 1 gives 32 dp; e.g. 0.5 gives 19 dp.
                val radius = (radiusScale * 26f + 6f).dp.toPx()
                // x passes through relativeLength, while y is used directly as a fraction of the
                // height.
                val center = Offset(relativeLength(x), size.height * y + animatedOffset)
                drawCircle(
                    brush = Brush.radialGradient(
                        listOf(
                            baseColor.copy(alpha = radiusScale * 0.1f + 0.1f),
                            Color.Transparent
                        ),
                        center = center,
                        radius = radius
                    ),
                    radius = radius,
                    center = center
                )
            }
        }
    }
}
