/*
 * Jumps the value by delta at once, with no animation, relative to its current value.
 */
package pelvivel

import androidx.compose.animation.core.Animatable

internal suspend fun snapDelta(animatable: Animatable<Float, *>, delta: Float) {
    animatable.snapTo(animatable.value + delta)
}
