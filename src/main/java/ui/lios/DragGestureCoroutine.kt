/*
 * Handles drag gestures on the pointer scope, with all three callbacks sharing the same snapshot
 * list. Drag start goes to SelectionCallback case 0, each drag move goes to CallbackDispatcher
 * with index 1, and drag end goes to DispatchingAction with code 9.
 */
package ui.lios

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.input.pointer.PointerInputScope
import pelvivel.DispatchingAction
import ui.chat.CallbackDispatcher
import lios.Board

suspend fun PointerInputScope.dragGestureCoroutine(
    list: SnapshotStateList<Any?>,
    params: (Any?, Any?, Any?) -> Any?,
    items: Board,
    list2: MutableState<Any?>,
) {
    // Starting a drag replaces the list with the start offset.
    val onDragStart = SelectionCallback(list, 0)
    // Drag end also gets the params function, the board and the second state, along with the
    // shared list.
    val onDragEnd = DispatchingAction(9, list, params, items, list2)
    @Suppress("UNCHECKED_CAST")
    val onDrag = CallbackDispatcher(list, 1) as (androidx.compose.ui.input.pointer.PointerInputChange, androidx.compose.ui.geometry.Offset) -> Unit
    detectDragGestures(
        onDragStart = onDragStart,
        onDragEnd = onDragEnd,
        onDrag = onDrag
    )
}
