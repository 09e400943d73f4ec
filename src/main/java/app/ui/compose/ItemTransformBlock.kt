/*
 * Graphics-layer block that offsets, tilts, scales and fades one stacked item by animation
 * progress. At 0 the item is fully displaced and invisible; at 1 it is settled.
 */
package app.ui.compose

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.dp

class ItemTransformBlock(
    private val offsetDp: Float,
    private val reversed: Boolean,
    private val progress: Float,
    private val index: Int,
    private val tilt: Float,
    private val scale: Float,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.translationX = with(scope) { offsetDp.dp.toPx() } * if (reversed) 0.4f else 1f
        // At progress 0 the item sits 180 dp above its resting spot. Each index lowers it 3 dp, so
        // index 2 rests 6 dp down.
        scope.translationY =
            (-with(scope) { 180.dp.toPx() } * (1f - progress)) +
                index * with(scope) { 3.dp.toPx() }
        // Even and odd indices swing from opposite sides by 20 degrees, easing to the base tilt.
        scope.rotationZ =
            tilt * (if (reversed) 0.5f else 1f) +
                (if (index % 2 == 0) -20f else 20f) * (1f - progress)
        scope.scaleX = scale
        scope.scaleY = scale
        scope.alpha = progress.coerceIn(0f, 1f)
    }
}
