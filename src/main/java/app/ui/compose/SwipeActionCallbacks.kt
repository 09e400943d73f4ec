package app.ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import su.garrotec.viewmodel.Message

/** A swipe far enough to reply: a tick of haptics, then [message] becomes the message being answered in [state]. */
class ReplyCallback(
    private val message: Message,
    private val haptics: HapticFeedback,
    private val state: MutableState<*>,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        (state as MutableState<Any?>).value = message
    }
}

/** A swipe far enough to delete: a tick of haptics, then [message] becomes the message asked about in the delete prompt in [state]. */
class DeleteCallback(
    private val message: Message,
    private val haptics: HapticFeedback,
    private val state: MutableState<*>,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        (state as MutableState<Any?>).value = message
    }
}

/**
 * The end of a swipe past the threshold: a bubble pulled left past the 70 px reveal distance
 * replies, one pulled right past it deletes (as the icons of SwipeableMessageContainer show), and
 * either way the bubble springs back.
 */
suspend fun SwipeDismissCoroutine(swipe: SwipeAnimationState, onReply: () -> Unit, onDelete: () -> Unit) {
    val pulled = swipe.progress.floatValue
    when {
        pulled <= -70f -> onReply()
        pulled >= 70f -> onDelete()
    }
    resetSwipeState(swipe)
}
