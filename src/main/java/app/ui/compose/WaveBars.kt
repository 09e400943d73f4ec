/*
 * Draws barCount rounded vertical bars spread evenly across the width. Each bar's height and alpha
 * follow a sine of the shared phase, so the bars move as phase changes. seed shifts both the wave
 * and a fixed per-bar scale.
 */
package app.ui.compose

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.math.sin

/** «Пульсирующие» полоски-эквалайзер. */
internal class WaveBars(
    private val barCount: Int,
    private val seed: Int,
    private val barColor: Color,
    private val phase: State<Float>,
) : (DrawScope) -> Unit {
    override operator fun invoke(scope: DrawScope) {
        val width = scope.size.width
        val step = width / barCount
        repeat(barCount) { i ->
            val wave = sin(phase.value * 6.28f + i * 0.9f + seed).let { (it + 1f) / 2f }
            // Height stays between 0.25 and about 0.97 of the canvas; with seed 0, bar 0 gets
            // scale 0.55 and peaks at 0.66.
            val h = ((i * 37 + seed) % 10 * 0.45f / 10f + 0.55f) * (wave * 0.75f) + 0.25f
            val bh = h * scope.size.height
            scope.drawLine(
                color = barColor.copy(alpha = bh / scope.size.height * 0.4f + 0.6f),
                start = Offset(i * step + step / 2f, (scope.size.height - bh) / 2f),
                end = Offset(i * step + step / 2f, (scope.size.height + bh) / 2f),
                strokeWidth = step * 0.55f,
                cap = StrokeCap.Round,
            )
        }
    }
}
