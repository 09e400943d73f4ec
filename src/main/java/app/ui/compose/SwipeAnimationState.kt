/*
 * Holds a swipe gesture's state: two plain Boolean flags that Compose does not observe, plus a
 * float progress state and an Animatable, both starting at 0.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf

class SwipeAnimationState {
    var isDragging: Boolean = false
    var isAnimating: Boolean = false
    val progress: MutableFloatState = mutableFloatStateOf(0f)
    val animatable: Animatable<Float, AnimationVector1D> = Animatable(0f)
}
