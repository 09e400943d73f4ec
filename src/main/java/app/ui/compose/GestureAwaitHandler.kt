package app.ui.compose

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Для каждого жеста в области запускает AwaitGestureBlock с переданным колбэком.
 */
suspend fun PointerInputScope.GestureAwaitHandler(
    onGesture: () -> Unit,
) {
    // The block is set up again for every gesture, so onGesture can fire once per gesture.
    awaitEachGesture(AwaitGestureBlock(onGesture))
}
