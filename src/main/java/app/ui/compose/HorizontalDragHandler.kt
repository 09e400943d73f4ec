/*
 * Sets up horizontal swipe handling in two ways. One is a suspend extension on PointerInputScope,
 * and the other is a class that can be passed wherever a suspend (PointerInputScope) -> Unit is
 * expected. Both call detectHorizontalDragGestures with callback objects for drag end, cancel and
 * each drag step. The extension passes a threshold, a dismiss callback and haptics, while the
 * class passes a state, haptics, a reply callback and the offset.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputScope
import app.camera2.SwipeAnimationLauncher
import pelvivel.ActionDispatcher
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.MutableState
import ui.chat.FloatStateResetLambda
import ui.lios.UiActionHandler

/**
 * Handles the horizontal swipe gesture; the drag end, cancel and drag callbacks
 * share the offset state and the animatable.
 */
suspend fun PointerInputScope.HorizontalDragHandler(
    threshold: Float,
    onDismiss: () -> Unit,
    coroutineScope: CoroutineScope,
    offset: MutableFloatState,
    animatable: Animatable<Float, AnimationVector1D>,
    haptics: HapticFeedback,
) {
    // For each gesture, either onDragEnd or onDragCancel runs, never both. onHorizontalDrag runs
    // on every move with the pointer change and its horizontal delta.
    detectHorizontalDragGestures(
        onDragEnd = SwipeAnimationLauncher(threshold, onDismiss, coroutineScope, offset, animatable),
        onDragCancel = ActionDispatcher(coroutineScope, offset, animatable, 21),
        onHorizontalDrag = DragGestureHandler2(threshold, haptics, coroutineScope, offset, animatable) as (androidx.compose.ui.input.pointer.PointerInputChange, Float) -> Unit,
    )
}

/**
 * Implementing the suspend function type lets an instance be passed straight to pointerInput as
 * its block.
 */
class HorizontalDragHandler(
    val state: MutableState<Any>,
    val haptic: HapticFeedback,
    val onSwipeReply: Function0<Unit>,
    val onDragOffset: MutableFloatState
) : suspend (PointerInputScope) -> Unit {

    /**
     * Does not return while the pointer input coroutine is active, because
     * detectHorizontalDragGestures keeps waiting for the next gesture until it is cancelled.
     */
    override suspend fun invoke(pointerScope: PointerInputScope) {
        pointerScope.detectHorizontalDragGestures(
            onDragEnd = ActionCallback(2, state, haptic, onSwipeReply, onDragOffset),
            onDragCancel = FloatStateResetLambda(onDragOffset, 2) as () -> Unit,
            onHorizontalDrag = UiActionHandler(4, state, onDragOffset) as (androidx.compose.ui.input.pointer.PointerInputChange, Float) -> Unit
        )
    }
}
