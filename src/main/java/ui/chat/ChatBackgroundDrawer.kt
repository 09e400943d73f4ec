/*
 * Draws one of four animated background effects into a DrawScope, chosen by mode and driven by the
 * shared Animatable's value read on every invoke. Mode 0 throws seven fading dots outward from the
 * center, mode 1 draws a thinning ring, mode 2 a horizontal gradient band, and any other mode a
 * radial glow. Each branch returns early when its progress value means nothing should show.
 */
package ui.chat
import app.ui.compose.Layouts.ComposeHelpers

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

class ChatBackgroundDrawer(
    private val progress: Animatable<Float, AnimationVector1D>,
    private val color: Color,
    private val mode: Int
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        when (mode) {
            0 -> {
                val value = progress.value
                // At progress 1 or above the dots have fully faded, so drawing stops.
                if (value >= 1f) return
                val center = Offset(scope.size.width / 2f, scope.size.height / 2f)
                val radius = max(scope.size.width, scope.size.height) * 0.95f
                // Alpha falls quadratically: at value 0.5 it is 0.25, then scaled by 0.85 when
                // drawn.
                val alpha = (1f - value) * (1f - value)
                repeat(7) { index ->
                    val angle = (index * (Math.PI * 2.0) / 7 + hashRandom(index, 1) * 0.55).toFloat()
                    val distance = radius * (0.72f + hashRandom(index, 2) * 0.50f) * easeOutCubic(value)
                    // Dot size shrinks linearly to zero as value reaches 1.
                    val dotRadius = (1.6f + hashRandom(index, 3) * 1.5f) * (1f - value)
                    scope.drawCircle(color.copy(alpha = alpha * 0.85f), dotRadius, center + Offset(cos(angle) * distance, sin(angle) * distance))
                }
            }

            1 -> {
                val value = progress.value
                // Outside 0.01..0.99 nothing is drawn; near 0.99 the alpha below is already under
                // 0.01.
                if (value !in 0.01f..0.99f) return
                val alpha = 1f - value
                val ringRadius = ComposeHelpers.ComposeNodeHelper.scaledRadius(value, 0.45f, 0.50f, scope.size.minDimension)
                scope.drawCircle(
                    color = color.copy(alpha = alpha * 0.55f),
                    radius = ringRadius,
                    style = Stroke(width = 0.5f + scope.run { 3.dp.toPx() } * alpha)
                )
            }

            2 -> {
                val value = progress.value
                if (value <= 0f) return
                // Transparent at both edges and strongest in the middle, peaking at value × 0.28
                // alpha.
                val brush = Brush.horizontalGradient(
                    listOf(Color.Transparent, color.copy(alpha = value * 0.28f), Color.Transparent)
                )
                scope.drawRect(brush)
            }

            else -> {
                if (progress.value <= 0f) return
                val alpha = progress.value * 0.55f
                val brush = Brush.radialGradient(
                    listOf(
                        color.copy(alpha = alpha),
                        Color.Transparent
                    ),
                    radius = scope.size.maxDimension * 0.75f
                )
                scope.drawRoundRect(
                    brush = brush,
                    topLeft = Offset(-scope.size.width * 0.15f, -scope.size.height * 0.15f),
                    size = Size(scope.scaledWidth(1.30f), scope.size.height * 1.30f),
                    cornerRadius = CornerRadius(30f)
                )
            }
        }
    }
}
