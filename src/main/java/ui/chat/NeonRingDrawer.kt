/*
 * Draws a chat voice visual through a DrawScope callback in one of two modes, chosen by which
 * public constructor is used. The first mode paints a soft glow and a gradient ring that rotates
 * while speaking. The second paints 36 waveform bars, highlighting those up to a progress
 * fraction. The level field holds either the voice level or that progress. animPhase is read only
 * inside invoke, so its value is taken fresh at each draw.
 */
package ui.chat

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.sin

/**
 * A mode of 0 selects the ring, and any other value selects the bars.
 */
class NeonRingDrawer private constructor(
    private val mode: Int,
    private val isSpeaking: Boolean,
    private val animPhase: State<Float>,
    private val reducedMotion: Boolean,
    private val level: Float,
) : (DrawScope) -> Unit {

    // Soft glow plus an outline ring; `animPhase` is the ring's rotation in degrees.
    constructor(
        isSpeaking: Boolean,
        level: Float,
        reducedMotion: Boolean,
        animPhase: State<Float>,
    ) : this(0, isSpeaking, animPhase, reducedMotion, level)

    // 36 waveform bars; bars up to the fraction `progress` are highlighted.
    constructor(
        isSpeaking: Boolean,
        reducedMotion: Boolean,
        progress: Float,
        animPhase: State<Float>,
    ) : this(1, isSpeaking, animPhase, reducedMotion, progress)

    override fun invoke(scope: DrawScope) {
        with(scope) {
            when (mode) {
                0 -> {
                    val r = size.minDimension / 2f

                    // For level in 0..1 the first factor runs from 0.6 to 1; the second is 0.45
                    // while speaking and 0.18 when idle. For example, level 0.5 while speaking
                    // gives 0.8*0.45 = 0.36.
                    val glowAlpha = (level * 0.4f + 0.6f) * (if (isSpeaking) 0.45f else 0.18f)
                    drawCircle(
                        brush = Brush.radialGradient(listOf(liveRed.copy(alpha = glowAlpha), Color.Transparent)),
                        radius = r,
                    )

                    // The ring rotates only while speaking with motion allowed; otherwise it stays
                    // at 0 degrees.
                    val phase = if (isSpeaking && !reducedMotion) animPhase.value else 0f
                    rotate(phase) {
                        // The ring sits at 84% of the radius. Its sweep gradient ends on the same
                        // color it starts with, so no seam shows.
                        drawCircle(
                            brush = Brush.sweepGradient(listOf(liveRed, liveCyan, liveTeal, liveRed)),
                            radius = r * 0.84f,
                            style = Stroke(width = (if (isSpeaking) 3.dp else 2.dp).toPx()),
                        )
                    }
                }

                else -> {
                    val barH = size.height
                    val barW = size.width
                    // Each bar gets an equal slot. A 360px width gives 10px slots, with bars
                    // centered at 5, 15, 25 and so on.
                    val progressStep = barW / 36f

                    for (i in 0 until 36) {
                        // Fixed per-bar height pattern, scaled by the pulse while playing.
                        val base = i * 37 % 11 / 10f * 0.72f + 0.28f
                        // The pulse ranges from 0.55 to 1. Each bar has its own frequency (1.1 +
                        // (i%5)*0.23) and offset (i*0.7), so the bars move out of step.
                        val pulse = if (isSpeaking && !reducedMotion) {
                            val xPhase = animPhase.value
                            abs(sin(i * 0.7f + ((i % 5) * 0.23f + 1.1f) * xPhase)) * 0.45f + 0.55f
                        } else {
                            1f
                        }
                        // For bar 1, 37 % 11 = 4, so base = 0.4*0.72 + 0.28 = 0.568, and the idle
                        // bar fills 56.8% of the height.
                        val currentHeight = barH * base * pulse
                        val centerX = progressStep / 2f + i * progressStep

                        // A bar is highlighted while i/36 <= level. Level 0 still lights bar 0,
                        // and level 0.5 lights bars 0 through 18.
                        val barBrush = if (i / 36f <= level) {
                            Brush.verticalGradient(listOf(liveTeal, liveCyan, liveRed))
                        } else {
                            // A two-stop gradient of one color lets both branches yield a Brush.
                            val mutedColor = Color.White.copy(alpha = 0.22f)
                            Brush.linearGradient(listOf(mutedColor, mutedColor))
                        }

                        // Each bar is centered vertically at half the slot's width. Its round caps
                        // extend beyond the ends by half the stroke width.
                        drawLine(
                            brush = barBrush,
                            start = Offset(centerX, (barH - currentHeight) / 2f),
                            end = Offset(centerX, (barH + currentHeight) / 2f),
                            strokeWidth = progressStep * 0.5f,
                            cap = StrokeCap.Round,
                        )
                    }
                }
            }
        }
    }
}
