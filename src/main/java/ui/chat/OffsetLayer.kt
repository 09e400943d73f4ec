/*
 * Sets up a graphics layer. Offset marks the layer's centre, the layer is scaled on both axes, it
 * rotates 18 degrees per unit of progress, and it fades quadratically.
 */
package ui.chat

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class OffsetLayer(
    private val offset: Offset,
    private val halfSize: Float,
    private val scale: Float,
    private val progress: Float,
) : (GraphicsLayerScope) -> Unit {

    override fun invoke(scope: GraphicsLayerScope) {
        with(scope) {
            translationX = offset.x - halfSize
            translationY = offset.y - halfSize
            scaleX = scale
            scaleY = scale
            rotationZ = 18f * progress
            // For example, progress 0.5 gives alpha 0.75. coerceIn keeps the result at 0 once
            // progress passes 1.
            alpha = (1f - progress * progress).coerceIn(0f, 1f)
        }
    }

}
