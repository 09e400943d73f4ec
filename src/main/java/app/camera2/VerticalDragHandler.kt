/*
 * Connects vertical drag detection to three handler objects that share one coroutine scope and
 * offset animatable, one each for drag movement, drag end and cancel.
 */
package app.camera2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import keyboard.ui.DragChangeHandler
import keyboard.ui.LaunchCoroutineInvoker
import kotlinx.coroutines.CoroutineScope as E_2

suspend fun PointerInputScope.verticalDragHandler(
    scope: E_2,
    offsetAnimatable: Animatable<Float, AnimationVector1D>,
    threshold: Float,
    onDismiss: () -> Unit,
    offsetState: MutableState<Boolean>,
) {
    // Only the drag-end handler receives onDismiss and offsetState, and the cancel handler gets no
    // threshold.
    detectVerticalDragGestures(onDragEnd = SwipeAnimationLauncher(scope, offsetAnimatable, threshold, onDismiss, offsetState, 0), onDragCancel = LaunchCoroutineInvoker(scope, offsetAnimatable, 1), onVerticalDrag = DragChangeHandler(scope, offsetAnimatable, threshold, 1))
}
