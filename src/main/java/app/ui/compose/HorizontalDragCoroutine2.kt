/*
 * Connects horizontal drag detection to the shared offset state. Each gesture phase gets a
 * callback object built around offsetX. The drag-end callback also receives the item list and the
 * index state, so it can act on them. The callbacks are cast to the function types that
 * detectHorizontalDragGestures expects.
 */
package app.ui.compose

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.pointer.PointerInputScope
import app.camera2.DragOffsetUpdater
import ui.chat.FloatStateResetLambda
import ui.chat.DragProgressLambda

suspend fun PointerInputScope.HorizontalDragCoroutine2(
    offsetX: MutableFloatState,
    items: List<*>,
    index: MutableIntState,
) {
    // This call keeps handling drag gestures one after another until the pointer input scope is
    // cancelled.
    detectHorizontalDragGestures(
        onDragStart = DragOffsetUpdater(offsetX, 1) as (androidx.compose.ui.geometry.Offset) -> Unit,
        onDragEnd = ChannelActionRunner(items, offsetX, index as Any?, 15) as () -> Unit,
        onDragCancel = FloatStateResetLambda(offsetX, 3) as () -> Unit,
        onHorizontalDrag = DragProgressLambda(offsetX, 4) as (androidx.compose.ui.input.pointer.PointerInputChange, Float) -> Unit,
    )
}
