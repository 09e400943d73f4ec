/*
 * Plays a one-shot long-press confirmation. Progress fills to 1 over 380 ms, then a LongPress
 * haptic fires. Next, the press scale jumps to 0.72 and springs back to 1 with a bouncy damping of
 * 0.35, and finally alpha fades to 1 over 600 ms. Each animateTo suspends until it finishes, so
 * the steps run strictly in this order in the calling coroutine.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

class LongPressAnimation(
    private val progress: Animatable<Float, AnimationVector1D>,
    private val haptics: HapticFeedback,
    private val pressScale: Animatable<Float, AnimationVector1D>,
    private val alpha: Animatable<Float, AnimationVector1D>
) {
    suspend fun run() {
        val current = progress.value
        // If progress is already at or past 1, the press has completed, so repeated calls do
        // nothing.
        if (!(current < 1f)) {
            return
        }
        val progressSpec = tween<Float>(
            durationMillis = 380
        )
        progress.animateTo(
            targetValue = 1f,
            animationSpec = progressSpec
        )
        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        pressScale.snapTo(0.72f)
        val springSpec = spring<Float>(
            dampingRatio = 0.35f,
            stiffness = 400f
        )
        pressScale.animateTo(
            targetValue = 1f,
            animationSpec = springSpec
        )
        val alphaSpec = tween<Float>(
            durationMillis = 600
        )
        alpha.animateTo(
            targetValue = 1f,
            animationSpec = alphaSpec
        )
    }
}
