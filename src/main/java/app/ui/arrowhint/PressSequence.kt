/*
 * Picks an animation from the shared pressed flag. While pressed, it starts a pulse in a separate
 * coroutine and shrinks the scale to zero. When not pressed, it acts only if the pressed
 * animatable is at zero: it sets the flash to one and grows the scale back to one.
 */
package app.ui.arrowhint

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope as E_2
import kotlinx.coroutines.launch

class PressSequence(
  private val scaleAnimatable: Animatable<Float, AnimationVector1D>,
  private val pressedAnimatable: Animatable<Float, AnimationVector1D>,
  private val flashAnimatable: Animatable<Float, AnimationVector1D>,
  private val pressedState: MutableState<Boolean>,
  private val pulseAnimatable: Animatable<Float, AnimationVector1D>,
) {
  suspend fun run(scope: E_2) {
    if (pressedState.value) {
      val invokePulseAnimation = PulseAnimation(pulseAnimatable)
      // Runs the pulse in its own coroutine while the scale animates down
      scope.launch {
        invokePulseAnimation.run()
      }
      scaleAnimatable.animateTo(0f, tween(durationMillis = 170, easing = FastOutSlowInEasing))
      return
    }
    // Any nonzero pressed value, for example 0.5, skips the flash and grow-back and leaves the
    // scale unchanged.
    if (pressedAnimatable.value != 0f) {
      return
    }
    flashAnimatable.snapTo(1f)
    scaleAnimatable.animateTo(1f, tween(durationMillis = 240, easing = FastOutSlowInEasing))
  }
}
