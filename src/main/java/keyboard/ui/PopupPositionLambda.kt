/*
 * Function object whose result depends on kind: kinds 0 and 1 read the argument as a Density and
 * return an IntOffset, and any other kind sets alpha on a GraphicsLayerScope and returns Unit.
 */
package keyboard.ui

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

// kind 0 — смещение минус 24dp по обеим осям, 1 — смещение как есть,
// иначе — прозрачность offsetX / -offsetY в пределах 0..1.
internal class PopupPositionLambda(
    private val offsetX: Float,
    private val offsetY: Float,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = when (kind) {
        // The 24dp is converted to pixels before subtracting: at density 2 that is 48px, so
        // offsetX 100.4 gives 52.4, rounded to 52.
        0 -> IntOffset(
            (offsetX - (it as Density).run { 24f.dp.toPx() }).roundToInt(),
            (offsetY - it.run { 24f.dp.toPx() }).roundToInt(),
        )
        1 -> IntOffset((it as Density).run { offsetX.roundToInt() }, it.run { offsetY.roundToInt() })
        else -> {
            (it as GraphicsLayerScope).also {
                // Example: offsetX 30 and offsetY -60 give alpha 0.5, and results outside 0..1 are
                // clamped.
                it.alpha = (offsetX / (-offsetY)).coerceIn(0f, 1f)
            }
            Unit
        }
    }
}
