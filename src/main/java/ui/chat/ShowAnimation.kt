/*
 * Snaps progress to 0, then animates it to 1 over 460 ms with LinearOutSlowInEasing, suspending
 * until the run ends or is cancelled.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween

private suspend fun ShowAnimation(progress: Animatable<Float, AnimationVector1D>) {
    progress.snapTo(0f)
    progress.animateTo(
        1f,
        tween(
            durationMillis = 460,
            delayMillis = 0,
            easing = LinearOutSlowInEasing
        )
    )
}
