/*
 * Builds two graphics lambdas for a chat element that apply only while `active` is true: one
 * shakes and pops the layer while an animation's progress runs, and one draws a soft halo behind
 * it. The layer lambda reads `effectAnimatable` and the draw lambda reads
 * `placeholderHaloProgress` each time they run, so both follow their animations without being
 * rebuilt.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import app.camera.usecase.ComposeUtils.cornerRadiusFromDp

private fun GlowEffectBlock(active: Boolean, playFull: Boolean, effectAnimatable: Animatable<Float, AnimationVector1D>): (GraphicsLayerScope.() -> Unit) {
    return {
                    // With `playFull` the layer keeps its normal transform and only the halo
                    // shows.
                    if (active && !playFull) {
                        val progress = effectAnimatable.value
                        val fade = 1f - progress
                        // Squared fade shrinks the shake toward zero by the end, e.g. progress 0.5
                        // gives 0.25 of full amplitude.
                        val jumpCurve = fade * fade
                        val phase = progress * PI.toFloat()
                        translationX = 11.dp.toPx() * kotlin.math.sin(phase * 9f) * jumpCurve
                        rotationZ = kotlin.math.sin(phase * 7f) * 2.4f * jumpCurve
                        // Scale peaks at 1.045 halfway through and is exactly 1 at both ends.
                        val pop = 1f + kotlin.math.sin(phase) * 0.045f
                        scaleX = pop
                        scaleY = pop
                    }
                }
}

private fun GlowEffectBlock(active: Boolean, playFull: Boolean, placeholderHaloProgress: State<Float>): (DrawScope.() -> Unit) {
    return {
                if (active) {
                    // `playFull` pins the halo at half strength; otherwise it follows the state,
                    // e.g. 0.5 gives stop alphas 0.14 and 0.06.
                    val haloStrength = if (playFull) 0.5f else placeholderHaloProgress.value
                    drawRoundRect(
                        brush = Brush.radialGradient(
                            colors = listOf(
                                liveRed.copy(alpha = haloStrength * 0.28f),
                                liveCyan.copy(alpha = haloStrength * 0.12f),
                                Color.Transparent
                            ),
                            radius = size.maxDimension * 0.75f
                        ),
                        cornerRadius = cornerRadiusFromDp(28, this)
                    )
                }
            }
}
