/*
 * Plays a long-press sequence. It grows the press animation to 1, fires a long-press haptic, plays
 * the release animation to 1, then calls the dismiss callback, with each step suspending until the
 * previous one finishes.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

internal suspend fun LongPressHapticAnimation(
    pressAnimation: Animatable<Float, AnimationVector1D>,
    reduceMotion: Boolean,
    haptic: HapticFeedback,
    releaseAnimation: Animatable<Float, AnimationVector1D>,
    triggerEnvelopeDismiss: () -> Unit
) {
    // With reduced motion each tween lasts 1 ms, so the callback still runs at the end.
    pressAnimation.animateTo(1f, tween(if (reduceMotion) 1 else 520, easing = FastOutSlowInEasing))
    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    releaseAnimation.animateTo(1f, tween(if (reduceMotion) 1 else 650))
    triggerEnvelopeDismiss()
}
