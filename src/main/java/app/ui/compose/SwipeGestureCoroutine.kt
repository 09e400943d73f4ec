/*
 * Installs horizontal drag detection on a message row. Four handler objects share one FloatRef and
 * are passed, in order, as detectHorizontalDragGestures' onDragStart, onDragEnd, onDragCancel and
 * onHorizontalDrag.
 */
package app.ui.compose

import app.call.ui.UiActionRunner
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.Message

suspend fun PointerInputScope.SwipeGestureCoroutine(
    threshold: Float,
    replyCallbacks: SwipeAnimationState,
    scope: CoroutineScope,
    message: Message,
    haptic: HapticFeedback,
    offsetState: MutableState<Any>,
    visibleState: MutableState<Any>
) {
    // Shared by the drag callbacks below
    val fixedPullState = Ref.FloatRef()

    val resetRef = ResetFloatRefAction(fixedPullState)
    val swipeAction = SwipeReplyAction(fixedPullState, threshold, replyCallbacks, scope, message, haptic, offsetState, visibleState)
    val swipeReplyOnDrag = UiActionRunner(13, replyCallbacks, scope)
    val pullDragHandler = PullOffsetDragHandler(fixedPullState, replyCallbacks, haptic, scope)

    // This suspends, looping over gestures, until the pointer-input coroutine is cancelled, so the
    // function does not return normally.
    detectHorizontalDragGestures(resetRef, swipeAction, swipeReplyOnDrag, pullDragHandler)
}
