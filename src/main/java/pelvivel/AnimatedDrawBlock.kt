/*
 * Maps an integer variant to one animation block that reads animatable.value each time it runs, so
 * one Animatable can drive layer transforms, canvas drawing or an integer offset. Most variants
 * are GraphicsLayerScope blocks that set alpha, scale, rotation or translation. Variants 7, 14 and
 * 20 draw on a DrawScope, and 12 and 13 compute an IntOffset with a Density receiver. Any variant
 * outside 0..22 falls back to a uniform scale.
 */
package pelvivel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import motion.progressRadius
import app.ui.compose.throwAccentColor
import app.theme.ThemeAccents

/** Builds the graphics-layer, canvas or offset block selected by [variant], driven by [animatable]. */
@Suppress("FunctionName")
fun AnimatedDrawBlock(animatable: Animatable<Float, AnimationVector1D>, variant: Int): (Nothing) -> Any {
    // The result is typed (Nothing) -> Any, so the caller must cast it to the receiver type of the
    // chosen variant before calling it.
    return when (variant) {
        0 -> fun GraphicsLayerScope.() {
            alpha = animatable.value
            // At value 0 the layer sits 14dp to the right, and at 1 it has no shift, so it slides
            // in as it fades in.
            translationX = 14.dp.toPx() * (1f - animatable.value)
        }
        1 -> fun GraphicsLayerScope.() {
            scaleX = animatable.value; scaleY = animatable.value
        }
        2 -> fun GraphicsLayerScope.() {
            val t = animatable.value
            // Scale runs from 0.4 at t=0 to 1.0 at t=1; for example, t=0.5 gives 0.7.
            val s = 0.6f * t + 0.4f
            scaleX = s; scaleY = s; alpha = t.coerceIn(0f, 1f)
        }
        3 -> fun GraphicsLayerScope.() {
            val t = animatable.value
            val s = 0.8f * t + 0.2f
            scaleX = s
            scaleY = s
            // At t=0 the layer is tilted -14 degrees and scaled to 0.2, and both settle to 0
            // degrees and 1.0 at t=1.
            rotationZ = (1f - t) * -14f
            alpha = t.coerceIn(0f, 1f)
        }
        4 -> fun GraphicsLayerScope.() {
            // The raw value is used directly as degrees here, and as pixels in variants 5 and 8.
            rotationZ = animatable.value
        }
        5 -> fun GraphicsLayerScope.() {
            translationX = animatable.value
        }
        6 -> fun GraphicsLayerScope.() {
            val t = animatable.value
            // The layer drops in from 36dp above and scales from 0.85 to 1. The top-left origin
            // makes the growth start from that corner.
            translationY = (1f - t) * -36.dp.toPx()
            val s = 0.15f * t + 0.85f
            scaleX = s
            scaleY = s
            alpha = t.coerceIn(0f, 1f)
            transformOrigin = TransformOrigin(0f, 0f)
        }
        7 -> fun DrawScope.() {
            val w = size.width
            val h = size.height
            // Two markers sit at 30% and 70% of the width. Each has a line down to 75% of the
            // height and a dot at 80%.
            val xs = listOf(w * 0.3f, w * 0.7f)
            xs.forEach { x ->
                drawLine(
                    ThemeAccents.getPrimaryState().copy(alpha = 0.8f), Offset(x, 0f), Offset(x, h * 0.75f), 3.dp.toPx()
                )
                drawCircle(ThemeAccents.getPrimaryState(), 4.dp.toPx(), Offset(x, h * 0.8f))
                val u = animatable.value
                // The ripple is drawn only while u is inside 0.01..0.99. Its radius is
                // density*(14u+4), and it fades as u rises; for example, u=0.5 gives radius
                // 11*density with alpha 0.5.
                if (u in 0.01f..0.99f) drawCircle(
                    ThemeAccents.getPrimaryState().copy(alpha = 1f - u),
                    radius = density * (u * 14f + 4f),
                    center = Offset(x, h * 0.8f),
                    style = Stroke(2.dp.toPx())
                )
            }
        }
        8 -> fun GraphicsLayerScope.() {
            translationY = animatable.value
        }
        9 -> fun GraphicsLayerScope.() {
            alpha = animatable.value; scaleX = animatable.value; scaleY = animatable.value
        }
        10 -> fun GraphicsLayerScope.() {
            scaleX = animatable.value
            scaleY = animatable.value
            // A bottom-centre origin makes the layer grow upward from its bottom edge.
            transformOrigin = TransformOrigin(.5f, 1f)
        }
        11 -> fun GraphicsLayerScope.() {
            alpha = animatable.value
            translationY = 16.dp.toPx() * (1f - animatable.value)
        }
        // Only the x coordinate moves, rounded to the nearest pixel.
        12 -> fun Density.(): IntOffset = IntOffset(animatable.value.roundToInt(), 0)
        13 -> fun Density.(): IntOffset = IntOffset(animatable.value.roundToInt(), 0)
        14 -> fun DrawScope.() {
            val t = animatable.value
            // Every colour's alpha scales with t, so at t=0 the glow is fully transparent.
            val g = listOf(
                ThemeAccents.getPrimaryState().copy(alpha = 0.42f * t),
                ThemeAccents.surfaceBlue.copy(alpha = 0.16f * t),
                Color.Transparent
            )
            drawCircle(
                brush = Brush.radialGradient(g),
                radius = progressRadius(t, 0.08f, 0.44f, size.minDimension)
            )
        }
        15 -> fun GraphicsLayerScope.() {
            scaleX = animatable.value; scaleY = animatable.value
        }
        16 -> fun GraphicsLayerScope.() {
            // Unlike variant 8, the value is read as dp and converted to pixels.
            translationY = animatable.value.dp.toPx()
        }
        17 -> fun GraphicsLayerScope.() {
            val t = animatable.value
            // intro ramps 0→1 over the first 12% of t, and mix ramps over the remaining 88%. Alpha
            // reaches 0 once mix hits 0.8 (t≈0.824). Scale peaks at 1.018 at t=0.12 and ends at
            // 0.968 at t=1.
            val intro = (t / 0.12f).coerceIn(0f, 1f)
            val mix = ((t - 0.12f) / 0.88f).coerceIn(0f, 1f)
            alpha = (1f - mix * 1.25f).coerceIn(0f, 1f)
            val s = intro * 0.018f + 1f - mix * 0.05f
            scaleX = s; scaleY = s
        }
        18 -> fun GraphicsLayerScope.() {
            val t = animatable.value
            // The layer stays hidden until t=0.55 and is fully opaque at t=1; t=0.775 gives alpha
            // 0.5.
            alpha = ((t - 0.55f) / 0.45f).coerceIn(0f, 1f)
        }
        19 -> fun GraphicsLayerScope.() {
            val u = animatable.value
            alpha = u.coerceIn(0f, 1f)
            translationX = (1f - u) * -18.dp.toPx()
        }
        20 -> fun DrawScope.() {
            val t = animatable.value
            if (t in 0.01f..0.99f) {
                drawCircle(
                    throwAccentColor.copy(alpha = 1f - t),
                    radius = progressRadius(t, 0.5f, 0.42f, size.minDimension),
                    style = Stroke(3.dp.toPx())
                )
            }
        }
        21 -> fun GraphicsLayerScope.() {
            // The scale is 1+(1-v)*0.12 for v>0, so v=0.5 gives 1.06 and v=1 gives 1. At v≤0 the
            // scale stays 1.
            val overshoot = if (animatable.value > 0f) {
                1f + (1f - animatable.value) * 0.12f
            } else 1f
            scaleX = overshoot
            scaleY = overshoot
        }
        22 -> fun GraphicsLayerScope.() {
            alpha = animatable.value.coerceIn(0f, 1f)
        }
        else -> fun GraphicsLayerScope.() {
            scaleX = animatable.value
            scaleY = animatable.value
        }
    }
}
