/*
 * Builds a selection glow modifier. An infinite transition moves phase linearly from 0 to 1 over
 * 1800 ms, then restarts. The phase drives a SweepBrush used for a 1.6 dp border in the given
 * shape. A DrawScopeRenderer is also drawn behind the content, using the same shape and strength.
 */
package app.ui.compose

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.unit.dp
import ui.chat.DrawScopeRenderer

class SelectionGlowModifier(
    private val intensity: Float,
    private val shape: RoundedCornerShape,
) {
    @Composable
    fun invoke(modifier: Modifier): Modifier {
        val infiniteTransition = rememberInfiniteTransition(label = "selSweep")
        val phase by infiniteTransition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(1800, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            ),
            label = "selPhase"
        )
        // Intensity is scaled by 10 and clamped to 0–1. For example, 0.05 gives 0.5, 0.2 gives 2
        // and clamps to 1, and a negative value gives 0. Any intensity from 0.1 up yields full
        // strength.
        val i = intensity.times(10f).coerceIn(0f, 1f)
        // The renderer is remembered per shape and strength, while the border brush is rebuilt
        // whenever phase changes on each animation frame.
        return Modifier
            .drawBehind(remember(shape, i) { DrawScopeRenderer(shape, i, 1) })
            .border(1.6.dp, SweepBrush(phase, i), shape)
    }
}
