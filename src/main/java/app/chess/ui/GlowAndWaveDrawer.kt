/*
 * Acts as a plain DrawScope lambda and picks one of two effects through a private kind flag. The
 * public constructors differ only in parameter order: (color, progress) gives the glow and
 * (progress, color) gives the bars. Animating progress from the caller fades the glow or moves the
 * bars.
 */
package app.chess.ui

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import drawing.offsetValue
import drawing.radiusValue
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin

// kind 0 draws a radial glow behind content, kind 1 draws three animated bars.
class GlowAndWaveDrawer private constructor(
    private val kind: Int,
    private val progress: Float,
    private val color: Color,
) : (DrawScope) -> Unit {

    constructor(color: Color, progress: Float) : this(0, progress, color)
    constructor(progress: Float, color: Color) : this(1, progress, color)

    override fun invoke(p1: DrawScope) {
        when (kind) {
            0 -> {
                val glowScope = p1
                glowScope.drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            color.copy(alpha = progress * 0.45f),
                            Color.Transparent
                        ),
                    ),
                    radius = radiusValue(glowScope, 0.62f),
                    center = offsetValue(glowScope, 0.62f, glowScope.size.width / 2),
                )
            }

            else -> {
                val waveScope = p1
                // Width is split into five slots; bars sit in slots 0, 2 and 4 through x = i *
                // barW * 2.
                val barW = waveScope.size.width / 5.0f
                for (i in 0 until 3) {
                    val phase = progress * 2 * PI
                    // Phase multipliers of 1.0, 1.45 and 1.9 plus offsets of i * 1.7 keep the bars
                    // out of step.
                    val wave = sin(i * 1.7 + (0.45 * i + 1.0) * phase).toFloat()
                    // Height runs from 0.35h at wave 0 to h at |wave| 1; bars grow up from the
                    // bottom edge.
                    val barH = ((abs(wave) * 0.65f) + 0.35f) * waveScope.size.height
                    val barTopLeft = Offset(
                        x = i * barW * 2.0f,
                        y = waveScope.size.height - barH
                    )
                    val barSize = Size(width = barW, height = barH)
                    waveScope.drawRoundRect(
                        color = color,
                        topLeft = barTopLeft,
                        size = barSize,
                        cornerRadius = CornerRadius(barW / 2.0f),
                    )
                }
            }
        }
    }
}
