/*
 * Handles the end of a swipe on a message: a drag shorter than threshold in either direction
 * animates the row back, otherwise a dismiss coroutine runs with callbacks built for this message.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.jvm.internal.Ref
import su.garrotec.viewmodel.Message
import app.ui.compose.MessageLongPressAction as ReplyCallback
import app.ui.compose.MessageSelectAction as DeleteCallback
import app.ui.compose.swipeDismissCoroutine as SwipeDismissCoroutine

class SwipeReplyAction(
    private val dragOffset: Ref.FloatRef,
    private val threshold: Float,
    private val target: SwipeAnimationState,
    private val scope: CoroutineScope,
    private val message: Message,
    private val haptics: HapticFeedback,
    private val replyState: MutableState<*>,
    private val deleteState: MutableState<*>
) : () -> Unit {
    override fun invoke() {
        // The absolute value makes the check direction-independent; with threshold 80, offsets of
        // -50 and 50 both reset, while -90 triggers the dismiss path.
        val abs = abs(dragOffset.element)
        if (abs < threshold) {
            scope.launch {
                resetSwipeState(target)
            }
        } else {
            val replyCallback = ReplyCallback(message, haptics, replyState)
            val deleteCallback = DeleteCallback(message, haptics, deleteState)
            scope.launch {
                SwipeDismissCoroutine(target, replyCallback, deleteCallback)
            }
        }
    }
}
