/*
 * Sets up drag detection whose start, move and end handlers share two float accumulators. Values
 * gathered while dragging are therefore still there when the drag ends.
 */
package ui.lios

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import app.attachment.PelviVelInvokeAdapter
import pelvivel.DispatchingAction
import kotlin.jvm.internal.Ref
import lios.AppSession
import lios.Gesture

@Suppress("FunctionNaming", "TooGenericExceptionCaught")
internal suspend fun PointerInputScope.DragGestureLambda(
    dragState: AppSession,
    dragCallbacks: Gesture,
) {
    // Both refs are created once per call of this function and captured by all three handlers;
    // only the end handler also receives the session and gesture callbacks.
    val acc = Ref.FloatRef()
    val accY = Ref.FloatRef()
    detectDragGestures(
        onDragStart = PelviVelInvokeAdapter(27, acc, accY) as (Offset) -> Unit,
        onDragEnd = DispatchingAction(7, acc, accY, dragState, dragCallbacks),
        onDrag = UiActionHandler(0, acc, accY) as (PointerInputChange, Offset) -> Unit,
    )
}
