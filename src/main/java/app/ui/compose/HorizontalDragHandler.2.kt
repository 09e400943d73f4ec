package app.ui.compose

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputScope
import ui.chat.FloatStateResetLambda
import ui.lios.UiActionHandler

class HorizontalDragHandler(
    val state: MutableState<Any>,
    val haptic: HapticFeedback,
    val onSwipeReply: Function0<Unit>,
    val onDragOffset: MutableFloatState
) : suspend (PointerInputScope) -> Unit {

    override suspend fun invoke(pointerScope: PointerInputScope) {
        // Drag end, cancel and each horizontal move share onDragOffset, so cancel resets the
        // offset the drag moved.
        pointerScope.detectHorizontalDragGestures(
            onDragEnd = ActionCallback(2, state, haptic, onSwipeReply, onDragOffset),
            onDragCancel = FloatStateResetLambda(onDragOffset, 2),
            onHorizontalDrag = UiActionHandler(4, state, onDragOffset)
        )
    }
}
