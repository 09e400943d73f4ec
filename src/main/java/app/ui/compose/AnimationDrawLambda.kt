/*
 * Computes one frame of an animation from the current value of a shared Animatable, read on each
 * call. Mode 0 sets scale, fade and tilt on a graphics layer; any other mode paints a fading,
 * outward-drifting burst of 26 particles. The seed flips the tilt direction, turns the particle
 * ring and shifts particle sizes and colours.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.sin

/**
 * The receiver must be a GraphicsLayerScope when mode is 0 and a DrawScope otherwise, or the cast
 * throws.
 */
class AnimationDrawLambda(val progress: Animatable<Float, AnimationVector1D>, val seed: Int, val mode: Int): Function1<Any, Any> {
    override fun invoke(p1: Any): Any {
        // mode 0 animates a graphics layer; any other mode draws a particle burst on a canvas
        when (mode) {
            0 -> {
                val p = progress.value
                // An even seed tilts counter-clockwise and an odd seed tilts clockwise.
                val sign = if (seed % 2 == 0) -1f else 1f
                (p1 as GraphicsLayerScope).apply {
                    // Scale grows linearly from 0.7 at p=0 to 1.0 at p=1, for example 0.85 at
                    // p=0.5.
                    val eased = 0.7f + 0.3f * p
                    scaleX = eased
                    scaleY = eased
                    alpha = p.coerceIn(0f, 1f)
                    // Starts at ±8 degrees and settles to 0 as p reaches 1.
                    rotationZ = (1f - p) * sign * 8f
                }
            }
            else -> {
                val p1Draw = p1 as DrawScope
                val p = progress.value
                // Once progress reaches 1, nothing is drawn.
                if (p < 1f) {
                    val cols = listOf(
                        AppTheme.Palette.primaryState,
                        AppTheme.Palette.accentRose,
                        AppTheme.Palette.accentLilac,
                        Color(0xFFFFD166),
                        AppTheme.Palette.accentLime
                    )
                    for (i in 0 until 26) {
                        // The remainder 0..9 maps to a radius factor of 0.55..1.0, for example
                        // seed 0 and i 1 give 37%10=7, so 0.35+0.55=0.9.
                        val a = ((seed * 11 + i * 37) % 10) / 20f + 0.55f
                        // The 26 particles are spaced 2π/26 apart, and the whole ring is turned by
                        // seed×0.37 radians.
                        val ang = (2.0 * Math.PI / 26 * i + seed * 0.37).toFloat()
                        val r = p1Draw.size.minDimension / 2f * a * p
                        // Adding p²×30dp to y pulls particles downward, faster near the end of the
                        // animation.
                        val pos = Offset(cos(ang) * r + p1Draw.center.x, sin(ang) * r + p1Draw.center.y + (p * p) * (with(p1Draw) { 30.dp.toPx() }))
                        val al = (1f - p).coerceIn(0f, 1f)
                        val c = cols[(seed + i) % cols.size].copy(alpha = al)
                        // Every third particle (9 of the 26) is a plus-shaped cross, and the rest
                        // are dots.
                        if (i % 3 == 0) {
                            // The arm half-length grows from 3dp to 9dp, and the stroke width is
                            // that length divided by 2.5.
                            val s = with(p1Draw) { 6.dp.toPx() } * (0.5f + 1.0f * p)
                            p1Draw.drawLine(c, Offset(pos.x - s, pos.y), Offset(pos.x + s, pos.y), s / 2.5f, androidx.compose.ui.graphics.StrokeCap.Round)
                            p1Draw.drawLine(c, Offset(pos.x, pos.y - s), Offset(pos.x, pos.y + s), s / 2.5f, androidx.compose.ui.graphics.StrokeCap.Round)
                        } else {
                            // The radius grows from 2.7dp at p=0 to 7.2dp at p=1.
                            p1Draw.drawCircle(c, with(p1Draw) { 4.5f.dp.toPx() } * (0.6f + 1f * p), pos)
                        }
                    }
                }
            }
        }
        // Returns Unit to satisfy the Function1<Any, Any> signature.
        return Unit
    }
}
