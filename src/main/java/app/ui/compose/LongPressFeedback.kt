/*
 * Plays a long-press effect in order: springs the press value up to 1, vibrates unless skipHaptic
 * is set, then tweens the release value to 1 over 700 ms.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

suspend fun LongPressFeedback(
    pressAnimation: Animatable<Float, AnimationVector1D>,
    skipHaptic: Boolean,
    hapticFeedback: HapticFeedback,
    releaseAnimation: Animatable<Float, AnimationVector1D>
) {
    // A press value already at 1 or above skips every step, so calling again after completion does
    // nothing.
    if (pressAnimation.value < 1f) {
        pressAnimation.animateTo(1f, spring(dampingRatio = 0.5f, stiffness = 200f))
        if (!skipHaptic) {
            hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        }
        releaseAnimation.animateTo(1f, tween(durationMillis = 700))
    }
}
