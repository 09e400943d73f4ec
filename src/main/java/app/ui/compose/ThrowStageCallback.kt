package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot

/**
 * Callbacks of the music throw stage (MusicThrowStageContent), by [kind]:
 * - 6: the halo behind the partner's avatar (DrawScope): a glow breathing with [third] (State<Float>),
 *   a ring spreading while the arrival pulse [first] (Animatable) runs, and a steady ring once the
 *   track sticks ([second], the sending flag).
 * - 7: the card's placement (LayoutCoordinates): its resting place in the root, without the drag
 *   offsets [first] (x) and [second] (y), goes into [third] (MutableState<Offset>).
 */
@Suppress("UNCHECKED_CAST")
class ThrowStageCallback(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            6 -> with(arg as DrawScope) {
                val pulse = (first as Animatable<Float, *>).value
                val sending = (second as MutableState<Boolean>).value
                val glow = (third as State<Float>).value
                val radius = size.minDimension / 2f
                drawCircle(
                    Brush.radialGradient(listOf(MusicThrowStage.accentColor.copy(alpha = 0.35f * glow), Color.Transparent), center, radius),
                    radius
                )
                if (pulse in 0.01f..0.99f) {
                    drawCircle(MusicThrowStage.accentColor.copy(alpha = 1f - pulse), radius * (0.6f + 0.4f * pulse), style = Stroke(3f * density))
                }
                if (sending) drawCircle(MusicThrowStage.glowColor, radius * 0.66f, style = Stroke(4f * density))
            }
            7 -> {
                val coordinates = arg as LayoutCoordinates
                val dx = (first as Animatable<Float, *>).value
                val dy = (second as Animatable<Float, *>).value
                (third as MutableState<Offset>).value = coordinates.positionInRoot() - Offset(dx, dy)
            }
            else -> throw IllegalArgumentException("ThrowStageCallback: unknown kind $kind")
        }
    }
}
