package keyboard.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * One drag step of DragChangeHandler: moves [offset] by [drag] at once (no animation), kept within
 * [min]..[max], so the dragged content follows the finger but never past the handler's limit.
 */
suspend fun snapDragBy(offset: Animatable<Float, AnimationVector1D>, drag: Float, min: Float, max: Float) {
    offset.snapTo((offset.value + drag).coerceIn(min, max))
}
