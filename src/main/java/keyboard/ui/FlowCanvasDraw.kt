package keyboard.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.math.cos
import kotlin.math.sin

/**
 * The draw lambdas of the typing-flow canvases (InfoLineRecomposer): kind 0 fills the 2dp speed bar
 * to the current typing speed (0..1), kind 1 draws the sparks thrown from pressed keys, each flying
 * along its angle and fading out over 520 ms. Drawn by InfoLineRecomposer.FlowBar/SparkLayer.
 */
class FlowCanvasDraw(
    private val flow: TypingSpeedTracker,
    private val kind: Int,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        with(scope) {
            if (kind == 0) {
                val w = size.width * flow.speedState.floatValue.coerceIn(0f, 1f)
                if (w > 0f) {
                    drawRect(
                        Brush.horizontalGradient(listOf(KeyboardColors.gradientStart, KeyboardColors.gradientEnd)),
                        size = Size(w, size.height),
                    )
                }
            } else {
                // The decay loop writes the frame time, so the sparks move once per frame.
                val now = flow.startState.longValue
                for (p in flow.historyState) {
                    val t = ((now - p.createdAt).coerceAtLeast(0L) / 520f).coerceIn(0f, 1f)
                    val dist = p.speed * t * 0.52f
                    val at = Offset(p.origin.x + cos(p.angle) * dist, p.origin.y + sin(p.angle) * dist)
                    drawCircle(
                        color = (if (p.seed < 0.5f) KeyboardColors.gradientStart else KeyboardColors.gradientEnd).copy(alpha = 1f - t),
                        radius = p.radius * (1f - t * 0.5f),
                        center = at,
                    )
                }
            }
        }
    }
}
