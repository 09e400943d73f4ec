/*
 * Supplies a pointer-input block that installs drag detection on the given PointerInputScope, with
 * start, end, cancel and move callbacks built from the three held State objects. Each call builds
 * new callback objects and then stays suspended inside detectDragGestures while the scope keeps
 * running it.
 */
package app.ui.compose

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import ui.chat.AnimatedStyleLambda

class DragInputHandler(
    val dragStartState: State<*>,
    val dragOffsetState: State<*>,
    val dragEndState: State<*>
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        // The number passed to each shared callback class selects what it does.
        val onDragStart: AnimatedStyleLambda = AnimatedStyleLambda(24, this.dragStartState)
        // End and cancel both wrap dragOffsetState and differ only in the selector number, while
        // the per-move onDrag below wraps dragEndState.
        val onDragEnd: StateReader = StateReader(6, this.dragOffsetState)
        val onDragCancel: StateReader = StateReader(7, this.dragOffsetState)
        val onDrag: PointerOrLabelLambda = PointerOrLabelLambda(1, this.dragEndState)
        scope.detectDragGestures(
            onDragStart as (androidx.compose.ui.geometry.Offset) -> Unit,
            onDragEnd as () -> Unit,
            onDragCancel as () -> Unit,
            onDrag as (androidx.compose.ui.input.pointer.PointerInputChange, androidx.compose.ui.geometry.Offset) -> Unit
        )
    }
}
