/*
 * Installs a drag detector on the pointer input scope. freeDrag selects dragging on both axes, and
 * otherwise only horizontal dragging. Each end and cancel callback is an AnimationRunnable built
 * from the same arguments, differing only by the trailing integer 0 to 3. Move events go to
 * ChatActionHandler or DragAnimationHandler. The function returns the chosen detect call, so it
 * suspends while that detector runs.
 */
package pelvivel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

/**
 * The suppression silences the unchecked-cast warnings from the casts below, which pass these
 * objects where the detectors expect function types.
 */
@Suppress("UNCHECKED_CAST")
suspend fun PointerInputScope.SwipeGestureHandler(
    freeDrag: Boolean,
    offsetX: androidx.compose.runtime.MutableFloatState,
    offsetY: androidx.compose.runtime.MutableFloatState,
    offsetXAnimatable: Animatable<Float, AnimationVector1D>,
    dragCallbacks: Swipe,
    offsetYAnimatable: Animatable<Float, AnimationVector1D>,
    coroutineScope: CoroutineScope,
    onDrag: (PelviVelAction) -> Unit
) = if (freeDrag) {
    // Only this branch gives its move handler offsetYAnimatable, so vertical motion is handled
    // only when freeDrag is true.
    detectDragGestures(
        onDragEnd = AnimationRunnable(offsetX, offsetY, offsetXAnimatable, dragCallbacks, offsetYAnimatable, coroutineScope, onDrag, 0) as () -> Unit,
        onDragCancel = AnimationRunnable(offsetX, offsetY, offsetXAnimatable, dragCallbacks, offsetYAnimatable, coroutineScope, onDrag, 1) as () -> Unit,
        onDrag = ChatActionHandler(coroutineScope, offsetXAnimatable, offsetYAnimatable, 0) as (PointerInputChange, Offset) -> Unit,
    )
} else {
    // The move handler gets only offsetXAnimatable, because this detector reports only horizontal
    // drag amounts.
    detectHorizontalDragGestures(
        onDragEnd = AnimationRunnable(offsetX, offsetY, offsetXAnimatable, dragCallbacks, offsetYAnimatable, coroutineScope, onDrag, 2) as () -> Unit,
        onDragCancel = AnimationRunnable(offsetX, offsetY, offsetXAnimatable, dragCallbacks, offsetYAnimatable, coroutineScope, onDrag, 3) as () -> Unit,
        onHorizontalDrag = DragAnimationHandler(coroutineScope, offsetXAnimatable, 0) as (PointerInputChange, Float) -> Unit,
    )
}
