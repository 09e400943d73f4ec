/*
 * Sets a layer's translation from an offset, uniform scale from state, a tilt, and all-or-nothing
 * alpha.
 */
package app.ui.compose

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope

private class NeonGraphicsLayer(
    private val offset: Offset,
    private val hidden: Boolean,
    private val scaleState: State<Float>
) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.apply {
            translationX = offset.x
            translationY = offset.y
            scaleX = scaleState.value
            scaleY = scaleState.value
            // One degree per 24 px of x, capped at ±18; e.g. x = 240 gives 10 degrees.
            rotationZ = (offset.x / 24f).coerceIn(-18f, 18f)
            alpha = if (hidden) 0f else 1f
        }
    }
}
