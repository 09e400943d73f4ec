/*
 * Turns a vertical and a horizontal offset into layer settings that move, tilt, shrink and fade
 * the content as it is dragged.
 */
package app.camera2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope
import kotlin.math.abs

class GraphicsLayerTransform(
    private val offsetAnimatable: Animatable<Float, AnimationVector1D>,
    private val horizontalAnim: Animatable<Float, AnimationVector1D>,
    private val contentScale: Float,
    private val heightPx: Float,
) : Function1<GraphicsLayerScope, Unit> {

    override fun invoke(scope: GraphicsLayerScope) {
        val offset = offsetAnimatable.value
        scope.translationY = offset
        scope.translationX = horizontalAnim.value
        // With contentScale 100, a horizontal offset of 50 tilts by 2 degrees.
        scope.rotationZ = (horizontalAnim.value / contentScale) * 4f
        val progress = abs(offset) / heightPx
        // Progress is capped at 1.5, so scale never drops below 0.91; an offset of half heightPx
        // gives 0.97.
        val scale = 1f - (progress.coerceIn(0f, 1.5f) * 0.06f)
        scope.scaleX = scale
        scope.scaleY = scale
        // Fading starts only past an upward offset of twice heightPx and reaches zero at six times
        // heightPx.
        scope.alpha = if (offset < -heightPx * 2f) (1f + (offset + heightPx * 2f) / (heightPx * 4f)).coerceIn(0f, 1f) else 1f
    }
}
