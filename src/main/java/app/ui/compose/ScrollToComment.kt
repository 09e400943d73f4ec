package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.ChannelComment

/**
 * Shows [comment] of the discussion list [comments] (in the list's order): its id becomes the
 * highlighted one in [highlighted], and the list scrolls to it in [scope]. A comment that is no
 * longer in the list is left alone.
 */
@Suppress("UNCHECKED_CAST")
fun scrollToComment(
    listState: LazyListState,
    highlighted: MutableState<*>,
    comments: List<ChannelComment>,
    scope: CoroutineScope,
    comment: ChannelComment,
) {
    val index = comments.indexOf(comment)
    if (index < 0) return
    (highlighted as MutableState<Any?>).value = comment.commentId
    scope.launch { listState.animateScrollToItem(index) }
}
