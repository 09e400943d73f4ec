/*
 * Turns drag gestures on a pointer scope into actions taken from a CanvasState. Start, each move
 * and the end send their configured action through sendBotAction, built by withTapCoordinates from
 * the template, the state, the current position and the scope width. A phase with no action is
 * skipped.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package pelvivel

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.geometry.Offset

internal suspend fun androidx.compose.ui.input.pointer.PointerInputScope.dragGestureJob(
    template: CanvasState,
    sendBotAction: (PelviVelAction) -> Unit,
    state: Map<String, Any?>,
) {
    // The position is kept as a packed Offset: it is set to the press point on start and then
    // moved by each drag delta, so the end action gets the last point.
    var dragPos = Offset.Zero.packedValue
    // End and cancel are handled alike: both send dragEnd when it is configured, so the canvas
    // gets a closing action either way.
    detectDragGestures(
        onDragStart = { offset ->
            dragPos = offset.packedValue
            template.dragStart?.let { tapDown ->
                sendBotAction(
                    withTapCoordinates(
                        tapDown,
                        template,
                        state,
                        dragPos,
                        size.width.toFloat(),
                    ),
                )
            }
        },
        onDrag = { change, dragAmount ->
            change.consume()
            dragPos = (Offset(Float.fromBits((dragPos shr 32).toInt()), Float.fromBits((dragPos and 0xffffffffL).toInt())) + dragAmount).packedValue
            template.drag?.let { d ->
                sendBotAction(
                    withTapCoordinates(
                        d,
                        template,
                        state,
                        dragPos,
                        size.width.toFloat(),
                    ),
                )
            }
        },
        onDragEnd = {
            val dragEnd = template.dragEnd ?: return@detectDragGestures
            sendBotAction(
                withTapCoordinates(
                    dragEnd,
                    template,
                    state,
                    dragPos,
                    size.width.toFloat(),
                ),
            )
        },
        onDragCancel = {
            val dragEnd = template.dragEnd ?: return@detectDragGestures
            sendBotAction(
                withTapCoordinates(
                    dragEnd,
                    template,
                    state,
                    dragPos,
                    size.width.toFloat(),
                ),
            )
        },
    )
}
