/*
 * Wires one horizontal-drag detector to four handler objects that share the same offset state and,
 * for the end, cancel and drag handlers, the same offset Animatable. The start and drag handlers
 * are cast to the exact function types detectHorizontalDragGestures takes, which is why
 * unchecked-cast warnings are suppressed for the file.
 */
@file:Suppress("UNCHECKED_CAST")

package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputScope
import pelvivel.ActionDispatcher
import kotlinx.coroutines.CoroutineScope

internal suspend fun PointerInputScope.dragGestureCoroutine(
    offsetState: MutableState<Float>,
    offsetAnimatable: Animatable<Float, AnimationVector1D>,
    maxOffset: Float,
    dragLabel: String,
    onSwipe: () -> Unit,
    scope: CoroutineScope,
    haptics: HapticFeedback,
    hapticsEnabled: Boolean,
    threshold: Float,
    snapAnimatable: Animatable<Float, AnimationVector1D>,
) {
    // offsetState is widened to MutableState<Any?> to match this handler's constructor parameter.
    val onDragStart = StateUpdateHandler(4, offsetState as MutableState<Any?>) as (androidx.compose.ui.geometry.Offset) -> Unit
    val onDragEnd = SwipeRevealAction(
        offset = offsetAnimatable,
        maxOffset = maxOffset,
        dragLabel = dragLabel,
        onSwipe = onSwipe,
        scope = scope,
        offsetState = offsetState,
    )
    val onDragCancel = ActionDispatcher(scope, offsetAnimatable, offsetState, 8)
    val onHorizontalDrag = SwipeDragHandler2(
        offsetAnimatable,
        maxOffset,
        scope,
        haptics,
        hapticsEnabled,
        threshold,
        offsetState,
        snapAnimatable,
    ) as (androidx.compose.ui.input.pointer.PointerInputChange, Float) -> Unit
    // Suspends while gestures are detected; per gesture the callbacks run as start, repeated
    // drags, then either end or cancel.
    detectHorizontalDragGestures(
        onDragStart = onDragStart,
        onDragEnd = onDragEnd,
        onDragCancel = onDragCancel,
        onHorizontalDrag = onHorizontalDrag,
    )
}
