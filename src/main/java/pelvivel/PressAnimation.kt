/*
 * Animates the value down to 0.88 over a 90 millisecond tween, and suspends until it finishes.
 */
package pelvivel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

suspend fun PressAnimation(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.animateTo(0.88f, tween(90))
}
