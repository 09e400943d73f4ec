/*
 * Applies a fixed set of translation, uniform scale, rotation and alpha values to a graphics layer
 * scope, so an instance can be passed wherever a graphicsLayer block is expected.
 */
package ui.chat

import androidx.compose.ui.graphics.GraphicsLayerScope

class GraphicsLayerTransform(
    private val translationX: Float,
    private val translationY: Float,
    private val scale: Float,
    private val rotation: Float,
    private val rotationOffset: Float,
    private val alpha: Float
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.translationX = translationX
        scope.translationY = translationY
        scope.scaleX = scale
        scope.scaleY = scale
        // The two rotation values are added, so the offset shifts the base rotation about the Z
        // axis.
        scope.rotationZ = rotation + rotationOffset
        scope.alpha = alpha
    }
}
