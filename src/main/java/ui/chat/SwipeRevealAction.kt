package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object SwipeRevealAction {

    /**
     * The drag-end handler of swipe-to-reply: when the row was pulled to the limit
     * ([thresholdReached] holds true, set by the drag handler) [onSwipe] starts the reply; the row
     * then springs back and the flag drops. [maxOffset] is the pull at which the limit was set and
     * [dragLabel] names the gesture.
     */
    operator fun invoke(
        offset: Animatable<Float, AnimationVector1D>,
        maxOffset: Float,
        dragLabel: String,
        onSwipe: () -> Unit,
        scope: CoroutineScope,
        offsetState: MutableState<*>,
    ): () -> Unit = {
        @Suppress("UNCHECKED_CAST")
        val thresholdReached = offsetState as MutableState<Any?>
        val reached = thresholdReached.value == true || -offset.value >= maxOffset
        if (reached) onSwipe()
        // The row springs back with a little overshoot (animateToZero).
        scope.launch { animateToZero(offset) }
        thresholdReached.value = false
    }

    /**
     * The drag-end handler of the send preview's horizontal swipe (app.camera2.horizontalDragJob):
     * released past [threshold] to the left the card slides away and [onSend] gets the trimmed
     * caption, to the right it slides off and [onClose] runs, else it springs back
     * (OffsetThresholdAction).
     */
    @Suppress("UNCHECKED_CAST")
    operator fun invoke(
        onClose: () -> Unit,
        offset: Animatable<Float, AnimationVector1D>,
        threshold: Float,
        onSend: (String) -> Unit,
        scope: CoroutineScope,
        caption: MutableState<String>,
    ): () -> Unit = app.camera2.OffsetThresholdAction(offset, threshold, threshold, scope, onSend, caption, onClose) as () -> Unit

    // Decides which side was swiped past the threshold and lets the coroutine run the callbacks.
    fun revealAction(
        onReveal: (() -> Unit)?,
        offset: Animatable<Float, AnimationVector1D>,
        threshold: Float,
        onSwipeRight: (suspend () -> Unit)?,
        scope: CoroutineScope,
        revealed: MutableState<Boolean>,
    ): () -> Unit = {
        val leftTriggered = onReveal != null && -offset.value >= threshold
        val rightTriggered = onSwipeRight != null && offset.value >= threshold
        scope.launch {
            // Both flags are captured before launching, so the callbacks see the offset as it was
            // at release, not mid-animation.
            if (leftTriggered) onReveal?.invoke()
            if (rightTriggered) onSwipeRight?.invoke()
            // The bubble always springs back and un-reveals after the callbacks, even when neither
            // side triggered.
            offset.animateTo(0f)
            revealed.value = false
        }
    }

    // Swiping left past the threshold selects the message; the bubble then springs back.
    fun swipeMessageAction(
        offset: Animatable<Float, AnimationVector1D>,
        threshold: Float,
        messageId: String,
        onReveal: () -> Unit,
        scope: CoroutineScope,
        revealed: MutableState<Boolean>,
    ): () -> Unit = {
        if (-offset.value >= threshold) {
            // Pending is set even for a blank id; only a non-blank id updates the shared message
            // id and bumps its version.
            SwipedMessage.pending = true
            if (messageId.isNotBlank()) {
                SwipedMessage.messageId.value = messageId
                SwipedMessage.version.intValue += 1
            }
            // Reveal runs synchronously, before the spring-back animation starts.
            onReveal()
        }
        scope.launch { offset.animateTo(0f) }
        revealed.value = false
    }
}
