/*
 * Draws pulsing dot trails on a DrawScope. Each Animatable drives a trail of nine circles, and its
 * value scales their opacity and radius; colors rotate through three choices.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

internal class PulsingDotsCanvas(
    private val alphas: List<Animatable<Float, AnimationVector1D>>,
    private val primaryColor: Long,
    private val secondaryColor: Long,
    private val accentColor: Long,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        alphas.forEachIndexed { index, animatable ->
            val alpha = animatable.value
            // Only values strictly between 0 and 1 draw, so idle or finished animations leave no
            // trail.
            if (alpha <= 0f || alpha >= 1f) return@forEachIndexed

            for (trailIdx in 1..9) {
                val trailProgress = trailIdx.toFloat()
                val trailAlpha = (alpha - trailProgress * 0.035f).coerceAtLeast(0f)
                val trailX = BitmapSource.v(primaryColor, secondaryColor, accentColor, trailAlpha)
                // Used as the circle opacity before the 0.75 factor. For alpha 0.5 and trailIdx 1
                // it is 0.9 * 0.8 = 0.72.
                val trailY = (1f - trailProgress / 10f) * (0.6f + (1f - 0.6f) * alpha)
                // Adding index shifts the color order, so neighbouring trails start on different
                // colors.
                val colorIdx = (index + trailIdx) % 3
                val dotColor = when (colorIdx) { 0 -> BitmapSource.b; 1 -> AppTheme.Palette.primaryState; else -> BitmapSource.a }
                drawScope.drawCircle(
                    color = dotColor.copy(alpha = trailY * 0.75f),
                    radius = with(drawScope) { (7f - trailProgress * 0.6f).dp.toPx() } * (0.5f + (1f - 0.5f) * alpha),
                    center = trailX,
                )
            }
        }
    }
}
