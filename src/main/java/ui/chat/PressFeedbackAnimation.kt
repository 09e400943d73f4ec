/*
 * Replays progress from 0 to 1. When the emoji input has a press offset or is visible, it first
 * fires a long-press haptic and shortens the run from 1150 ms to 950 ms.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

suspend fun PressFeedbackAnimation(
    inputState: EmojiInputState,
    haptic: HapticFeedback,
    progress: Animatable<Float, AnimationVector1D>
) {
    if (inputState.pressOffset.value != null || inputState.visible.value)
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    // snapTo stops any running animation, so each call starts again from 0.
    progress.snapTo(0f)
    progress.animateTo(
        1f,
        tween(
            durationMillis = if (inputState.pressOffset.value != null || inputState.visible.value) 950 else 1150,
            delayMillis = 0,
            easing = LinearOutSlowInEasing
        )
    )
}
