/*
 * Sets one card's graphics-layer transform from an entry progress p and its stack index, where
 * index 0 is the top card. While p is below 1, every card is lifted by up to 260 dp and tilted up
 * to 24 degrees, alternating direction by index parity. Both terms vanish at p = 1.
 */
package app.ui.compose

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Animatable
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.dp
import kotlin.ranges.coerceIn

/** Applies card-stack offset/rotation/scale/alpha transforms based on progress and slide animation. */
class CardStackTransform(
    val progress: Float,
    val index: Int,
    val slideAnimation: Animatable<Float, AnimationVector1D>,
    val offsetX: Float,
    val rotationDegrees: Float,
    val scale: Float,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        val p = progress
        val i = index
        // Only the top card follows the slide animation.
        val slideX = if (i == 0) slideAnimation.value else 0f
        val tunnelY = -with(scope) { 260.dp.toPx() } * (1f - p)
        val tunnelRot = (1f - p) * (if (i % 2 == 0) -24f else 24f)
        scope.translationX = with(scope) { offsetX.dp.toPx() } + if (i == 0) slideX else 0f
        scope.translationY = tunnelY + with(scope) { 3.dp.toPx() } * i
        // The slide adds 1 degree of rotation per 22 px of slideX, so a 110 px drag tilts the top
        // card by 5 degrees.
        scope.rotationZ = rotationDegrees + tunnelRot + if (i == 0) slideX / 22f else 0f
        scope.scaleX = scale
        scope.scaleY = scale
        // Each index below the top removes 8% of alpha, so index 2 reaches at most 0.84.
        scope.alpha = p.coerceIn(0f, 1f) * (1f - i * 0.08f)
    }
}
