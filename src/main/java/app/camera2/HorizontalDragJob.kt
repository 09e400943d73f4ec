/*
 * Starts horizontal drag detection on the pointer scope and routes its three callbacks to handler
 * objects: one for drag end, one for cancel and one for each drag delta. All three share the same
 * animatable and coroutine scope.
 */
package app.camera2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import pelvivel.DragAnimationHandler
import keyboard.ui.LaunchCoroutineInvoker
import kotlinx.coroutines.CoroutineScope
import ui.chat.SwipeRevealAction

suspend fun horizontalDragJob(
    pointerScope: PointerInputScope,
    onDragStart: () -> Unit,
    animatable: Animatable<Float, AnimationVector1D>,
    threshold: Float,
    onDrag: (String) -> Unit,
    owner: CoroutineScope,
    dragState: MutableState<String>
) {
    // Only the drag-end handler receives the threshold, onDrag and dragState, so those take part
    // only when the finger is released.
    val dragHandler = SwipeRevealAction(onDragStart, animatable, threshold, onDrag, owner, dragState)
    val animationHandler = LaunchCoroutineInvoker(owner, animatable, 3)
    // The cast lets the handler object serve directly as the per-drag callback, which receives the
    // pointer change and the horizontal delta.
    @Suppress("UNCHECKED_CAST")
    val gestureHandler = DragAnimationHandler(owner, animatable, 2) as (androidx.compose.ui.input.pointer.PointerInputChange, Float) -> Unit
    pointerScope.detectHorizontalDragGestures(
        onDragEnd = dragHandler,
        onDragCancel = animationHandler,
        onHorizontalDrag = gestureHandler
    )
}
