/*
 * Sets graphicsLayer transforms from a progress value and an item index. mode picks one of three
 * effects: 0 rises and sways, 1 fades in while settling from below with a tilt, and any other
 * value spins, shrinks and fades at the end.
 */
package ui.chat

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.dp
import kotlin.math.sin

private class GraphicsLayerEffect(
    private val index: Int,
    private val mode: Int,
    private val progress: Float
) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(scope: GraphicsLayerScope) {
        when (mode) {
            0 -> {
                scope.translationY = with(scope) { 90.dp.toPx() } * -progress
                // 6.28 is close to 2π, so one full ±18° swing happens over progress 0 to 1, and
                // the index shifts each item's phase.
                scope.rotationZ = sin(progress * 6.28f + index) * 18f
            }

            1 -> {
                scope.alpha = progress
                scope.translationY = 120f * (1f - progress)
                scope.rotationX = 25f * (1f - progress)
                scope.translationX = index * 6f * (1f - progress)
                scope.cameraDistance = 16f * scope.density
            }

            else -> {
                val scale = 1f - 0.82f * progress
                scope.scaleX = scale
                scope.scaleY = scale
                scope.rotationZ = if (index % 2 == 0) progress * 300f else -progress * 300f
                // The fade covers only the last 8% of the run. For example, progress 0.96 gives
                // alpha (0.04 / 0.08) = 0.5.
                scope.alpha = if (progress > 0.92f) ((1f - progress) / 0.08f) else 1f
            }
        }
    }
}
