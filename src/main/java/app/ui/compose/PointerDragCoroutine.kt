/*
 * Turns horizontal drags into hue changes: each drag step adds its x distance to the hue and marks
 * a commit as pending.
 */
package app.ui.compose

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import su.garrotec.viewmodel.GarrotecViewModel

private suspend fun PointerInputScope.detectHueDrag(
    dragging: MutableState<Boolean>,
    dragOffset: MutableFloatState,
    viewModel: GarrotecViewModel,
    hue: MutableState<Float>,
    pendingCommit: MutableState<Boolean>,
) {
    var dragStartX = 0f
    // dragOffset adds up the distance of the current gesture and returns to 0 on end or cancel,
    // while hue keeps the change; e.g. drags of 10 and -4 px move both by 6.
    detectDragGestures(
        onDragStart = { offset ->
            dragStartX = offset.x
            dragging.value = true
        },
        onDragEnd = {
            dragging.value = false
            dragOffset.floatValue = 0f
        },
        onDragCancel = {
            dragging.value = false
            dragOffset.floatValue = 0f
        },
        onDrag = { _, dragAmount ->
            dragOffset.floatValue += dragAmount.x
            hue.value += dragAmount.x
            pendingCommit.value = true
        },
    )
}
