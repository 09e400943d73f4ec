package ui.chat

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/** The motion of replies in the chat: the swipe that starts a reply and the quote that slides in. */
object ReplyMotion {
    /** How far a message is dragged sideways before letting go starts a reply to it. */
    val swipeThreshold = 64.dp

    /**
     * The quoted message above the composer: it slides up and fades in when a reply starts
     * ([visible]) and folds away when it ends.
     */
    @JvmStatic
    @Composable
    fun replyQuoteArrival(visible: Boolean, content: @Composable () -> Any?) {
        AnimatedVisibility(
            visible = visible,
            enter = slideInVertically { it / 2 } + expandVertically() + fadeIn(),
            exit = shrinkVertically() + fadeOut(),
        ) {
            content()
        }
    }
}
