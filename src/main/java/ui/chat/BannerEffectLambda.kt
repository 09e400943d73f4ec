/*
 * Applies one of four banner effects to whatever scope it is invoked with. The instance is built
 * once with its effect number, strength and active flag. It is then passed wherever a function
 * taking one argument and returning Unit is expected, so the caller must supply the scope type
 * that matches the effect number.
 */
package ui.chat

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

/**
 * Shared visual effect block; [kind] selects the effect:
 * 0 and 2 scale a graphics layer, 1 draws a radial glow behind, any other value rotates the layer.
 */
class BannerEffectLambda(
    val kind: Int,
    val amount: Float,
    val active: Boolean,
) : (Any?) -> Unit {

    /**
     * The receiver is cast without a check, so passing a DrawScope where a GraphicsLayerScope is
     * expected, or the other way round, throws ClassCastException.
     */
    override fun invoke(receiver: Any?) {
        when (kind) {
            0 -> {
                val scope = receiver as GraphicsLayerScope
                // With amount 1, an active banner scales to 1.06 and an inactive one to 1.03. With
                // amount 0, both stay at 1.0.
                val scale = (if (active) 0.06f else 0.03f) * amount + 1.0f
                scope.scaleX = scale
                scope.scaleY = scale
            }
            1 -> {
                val scope = receiver as DrawScope
                val alpha = if (active) {
                    // The glow's alpha depends on amount. With amount 1 it is 0.55 when active and
                    // 0.18 when inactive. With amount 0 it is 0.3 and 0.1.
                    amount * 0.25f + 0.3f
                } else {
                    amount * 0.08f + 0.1f
                }
                with(scope) {
                    // The gradient is centred horizontally and 15% down from the top, with a
                    // radius of 0.9 times the height. It fades to transparent inside a rounded
                    // rect with 22dp corners.
                    drawRoundRect(
                        brush = Brush.radialGradient(
                            colors = listOf(bannerGlowColor.copy(alpha = alpha), Color.Transparent),
                            center = Offset(size.width * 0.5f, size.height * 0.15f),
                            radius = size.height * 0.9f,
                        ),
                        cornerRadius = CornerRadius(22.dp.toPx()),
                    )
                }
            }
            2 -> {
                val scope = receiver as GraphicsLayerScope
                // This effect is slightly stronger than effect 0. With amount 1, the scale is 1.07
                // when active and 1.035 when inactive.
                val scale = (if (active) 0.07f else 0.035f) * amount + 1.0f
                scope.scaleX = scale
                scope.scaleY = scale
            }
            else -> {
                val scope = receiver as GraphicsLayerScope
                // amount is used directly as the rotation in degrees. When inactive, the layer is
                // reset to 0 rather than left at its last angle.
                scope.rotationZ = if (active) amount else 0.0f
            }
        }
    }
}
