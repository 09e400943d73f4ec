/*
 * Pointer-input block that hands one shared state to all four callbacks of a vertical drag
 * detector.
 */
package keyboard.ui

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import pelvivel.DispatchingAction
import app.ui.StateResetAction
import ui.chat.DragOffsetCallback
import ui.chat.StateUpdateHandler

class VerticalDragHandler(
    private val state: MutableState<Any?>,
    private val density: Density,
    private val onDragStart: () -> Unit,
    private val onDragEnd: () -> Unit,
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        // Начало, конец, отмена и ход вертикального жеста ведут одно состояние.
        scope.detectVerticalDragGestures(
            { StateUpdateHandler(11, state)(it) },
            DispatchingAction(2, density, onDragStart, onDragEnd, state),
            StateResetAction(17, state),
            DragOffsetCallback(1, state),
        )
    }

}
