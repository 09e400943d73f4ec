/*
 * Animates the float to the Progress value over 700 ms with FastOutSlowInEasing, suspending until
 * the animation ends or is cancelled.
 */
package pelvivel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

suspend fun animateProgress(animatable: Animatable<Float, AnimationVector1D>, target: Progress) {
    animatable.animateTo(target.value, tween(700, easing = FastOutSlowInEasing))
}
