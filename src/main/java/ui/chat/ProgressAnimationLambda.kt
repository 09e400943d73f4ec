/*
 * Animates the given Animatable linearly from its current value to 1 over 1.5 seconds, suspending
 * until it ends.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

internal suspend fun animateProgress(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.animateTo(1f, tween(1500, easing = LinearEasing))
}
