/*
 * Hands vertical drag detection to three handlers on the same state. Each drag delta goes to
 * CallbackDispatcher2 kind 0, which keeps the float at or below zero; end and cancel use the other
 * two handlers.
 */
package ui.chat

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

import app.ui.StateResetAction
import pelvivel.ActionDispatcher

suspend fun PointerInputScope.CallbackAdapter(
    firstSeenMs: () -> Unit,
    nowMs: MutableState<*>
) {
    detectVerticalDragGestures(
        onDragEnd = ActionDispatcher(this, firstSeenMs, nowMs, 4),
        onDragCancel = StateResetAction(8, nowMs),
        onVerticalDrag = CallbackDispatcher2(0, nowMs)
    )
}
