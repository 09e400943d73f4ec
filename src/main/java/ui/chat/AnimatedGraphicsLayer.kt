/*
 * Supplies graphicsLayer settings from two Animatables, which are read each time the layer
 * updates. Mode 0 slides the content up, fades it in and squashes it; any other mode scales and
 * rotates it.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.unit.dp

class AnimatedGraphicsLayer(
    val progress: Animatable<Float, AnimationVector1D>,
    val secondary: Animatable<Float, AnimationVector1D>,
    val mode: Int,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        when (mode) {
            0 -> with(scope) {
                val p = progress.value
                // At p = 0.5 the layer sits 80dp lower and alpha is 0.6. Alpha never falls below
                // 0.2.
                translationY = 160.dp.toPx() * (1f - p)
                alpha = (0.2f + p * 0.8f).coerceIn(0f, 1f)
                val c = secondary.value
                scaleY = c
                // The scales move in opposite directions, so c = 0.9 gives scaleX 1.1, anchored at
                // the top centre.
                scaleX = 2f - c
                transformOrigin = TransformOrigin(0.5f, 0f)
            }
            else -> with(scope) {
                scaleX = progress.value
                scaleY = progress.value
                rotationZ = secondary.value
            }
        }
    }
}
