/*
 * Builds the draw lambda for a chat bubble: a shimmering gradient along one edge, plus, for a
 * rejected message that is not streaming, three rings that spread out from a point near one side.
 * The side depends on `mine`, and the rings are timed by `wind`.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.camera.usecase.ComposeUtils.cornerRadiusFromDp

private fun LoadingDotsDrawer(mine: Boolean, rejected: Boolean, streaming: Boolean, wind: Animatable<Float, AnimationVector1D>, windShimmer: State<Float>): (DrawScope.() -> Unit) {
    return {
                // The glow is fully transparent when the shimmer is 0 and reaches alpha 0.2 at 1.
                val edgeGlow = AppColors.ThemeAccents.primaryState.copy(alpha = windShimmer.value * 0.2f)
                drawRoundRect(
                    brush = Brush.horizontalGradient(
                        if (mine) listOf(Color.Transparent, edgeGlow) else listOf(edgeGlow, Color.Transparent)
                    ),
                    cornerRadius = cornerRadiusFromDp(18, this)
                )
                // Rings start 56 dp in from the right edge for `mine`, from the left otherwise.
                if (rejected && !streaming) {
                    val close = AppColors.ThemeAccents.primaryState
                    val far = bannerColor
                    val dotY = size.height / 2f
                    val dotX = if (mine) size.width - 56.dp.toPx() else 56.dp.toPx()
                    val maxRing = scaledWidth(0.75f)
                    repeat(3) { index ->
                        val local = ((wind.value * 1.4f) - index * 0.2f).coerceIn(0f, 1f)
                        // Rings not yet started or already finished are skipped, so nothing is
                        // drawn at the clamped ends.
                        if (local <= 0f || local >= 1f) return@repeat
                        val color = if (index % 2 == 0) close else far
                        // Alpha drops from 0.45 and stroke narrows from 3 dp plus 0.5 px to 0.5 px
                        // as a ring grows.
                        drawCircle(
                            color = color.copy(alpha = (1f - local) * 0.45f),
                            radius = maxRing * local,
                            center = Offset(dotX, dotY),
                            style = Stroke(width = (3.dp.toPx() * (1f - local)) + 0.5f)
                        )
                    }
                }
            }
}
