/*
 * Animates an offset back to zero with an underdamped spring, so it may overshoot slightly, and
 * suspends until the animation ends.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

suspend fun animateOffsetToZero(offset: Animatable<Float, AnimationVector1D>) {
    offset.animateTo(0f, spring(dampingRatio = 0.62f, stiffness = 400f))
}
