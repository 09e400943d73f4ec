/*
 * On drag cancel, animates offset back to zero with Animatable's default spring.
 */
package keyboard.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun swipeResetLambda(offset: Animatable<Float, AnimationVector1D>) {
  offset.animateTo(0f)
}
