/*
 * Connects plain drag callbacks to Compose drag detection by wrapping each one in a helper object
 * and casting it to the listener type the detector expects.
 */
package ui.chat

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

class DragGestureHandler(
    private val onDragEvent: (Offset) -> Unit,
    private val dragState: MutableState<Offset>,
    private val onDragEnd: () -> Unit,
    private val onDragCancel: () -> Unit,
    private val onDragChange: (Offset) -> Unit
) {
    /**
     * Suspends while the pointer scope detects drags: start goes through ChatInputLambda with the
     * drag state, end and cancel through CallbackRunner, and each move through CallbackDispatcher.
     */
    suspend fun detect(pointerScope: PointerInputScope) {
        pointerScope.detectDragGestures(
            onDragStart = ChatInputLambda(onDragEvent as (Any?) -> Unit, dragState as MutableState<Any?>, 1),
            onDragEnd = CallbackRunner(0, onDragEnd) as () -> Unit,
            onDragCancel = CallbackRunner(1, onDragCancel) as () -> Unit,
            onDrag = CallbackDispatcher(onDragChange, 0) as (androidx.compose.ui.input.pointer.PointerInputChange, Offset) -> Unit
        )
    }
}
