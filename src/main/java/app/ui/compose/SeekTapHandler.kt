/*
 * Installs horizontal drag detection on a pointer input scope only while seeking is true. The
 * start, end, cancel and per-move callbacks are built from SeekDragAction and UiActionHandler.
 */
package app.ui.compose

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import ui.lios.UiActionHandler

internal suspend fun PointerInputScope.HorizontalDragHandler2(
    seeking: Boolean,
    enabled: State<Any?>,
    offset: State<Any?>,
) {
    // When seeking is false, the function returns at once and awaits no gestures in this call.
    if (!seeking) {
        return
    }
    // The start callback receives this scope and enabled, while end and cancel get null and
    // offset. The cast of UiActionHandler throws ClassCastException if it does not implement
    // (PointerInputChange, Float) -> Unit.
    SeekDragAction(25, this, enabled).let { onDragStart ->
        SeekDragAction(8, null, offset).let { onDragEnd ->
            SeekDragAction(9, null, offset).let { onDragCancel ->
                (UiActionHandler(8, this, enabled) as (PointerInputChange, Float) -> Unit).let { onHorizontalDrag ->
                    detectHorizontalDragGestures(
                        onDragStart = onDragStart,
                        onDragEnd = onDragEnd,
                        onDragCancel = onDragCancel,
                        onHorizontalDrag = onHorizontalDrag,
                    )
                }
            }
        }
    }
}
