/*
 * Restarts progress from 0 and animates it linearly to 1 over 3200 ms, suspending until done; a
 * trigger of 0 or less returns without touching progress.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

suspend fun progressAnimation(trigger: Int, progress: Animatable<Float, AnimationVector1D>) {
    if (trigger <= 0) return
    progress.snapTo(0f)
    progress.animateTo(
        targetValue = 1f,
        animationSpec = tween(durationMillis = 3200, easing = LinearEasing)
    )
}
