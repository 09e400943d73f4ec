/*
 * Spins an Animatable in whole turns at a constant rate.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope

// Непрерывное вращение: по 360° за 6 секунд, пока looping == true.
suspend fun CoroutineScope.rotationLoop(
  looping: Boolean,
  rotation: Animatable<Float, AnimationVector1D>,
) {
  // looping is read only here, so either no turn is run or turns repeat until the calling
  // coroutine is cancelled.
  while (looping) {
    // The target is relative to the current value, so it keeps growing: starting from 90, the
    // first turn ends at 450 and the next at 810.
    rotation.animateTo(
      rotation.value + 360f,
      animationSpec = tween(durationMillis = 6000, easing = LinearEasing),
    )
  }
}
