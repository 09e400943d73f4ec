/*
 * Animates the value to 1.18 over 110 ms and suspends until the animation finishes or is
 * cancelled.
 */
package pelvivel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun bounceAnimation(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.animateTo(1.18f, tween(durationMillis = 110))
}
