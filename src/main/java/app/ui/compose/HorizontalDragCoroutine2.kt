package app.ui.compose

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.pointer.PointerInputScope
import app.camera2.DragOffsetUpdater
import ui.chat.FloatStateResetLambda
import ui.chat.DragProgressLambda

private suspend fun PointerInputScope.HorizontalDragCoroutine2(
    offsetX: MutableFloatState,
    items: List<ChatAsset>,
    index: MutableIntState,
) {
    // Each handler gets the same offsetX state, so start, drag, end and cancel all act on one
    // offset value.
    detectHorizontalDragGestures(
        onDragStart = DragOffsetUpdater(offsetX, 1),
        onDragEnd = ChannelActionRunner(items, offsetX, index, 15),
        onDragCancel = FloatStateResetLambda(offsetX, 3),
        onHorizontalDrag = DragProgressLambda(offsetX, 4),
    )
}
