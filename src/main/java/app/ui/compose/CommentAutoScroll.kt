/*
 * Scrolls a comment list to its newest item when comments arrive, skipping while a draft is typed,
 * and stores the newest comment id as highlight.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.ChannelComment

suspend fun CommentAutoScroll(
    comments: MutableList<ChannelComment>,
    listState: LazyListState,
    items: List<*>,
    draftState: MutableState<String>,
    highlightedCommentId: MutableState<String?>) {
    if (draftState.value.isNotBlank())
        return

    val lastComment = comments.lastOrNull() ?: return
    val newId = lastComment.commentId ?: return
    val lastVisibleIdx = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
    // Nothing was tracked yet, so always jump to the newest item on the first run.
    val isFirstLoad = highlightedCommentId.value == null
    // Otherwise scroll only near the bottom: with 20 items (lastIndex 19), a last visible index of
    // 17 or more triggers the jump.
    val shouldScroll = isFirstLoad || lastVisibleIdx >= items.lastIndex - 2
    if (shouldScroll && items.isNotEmpty()) {
        listState.animateScrollToItem(items.lastIndex)
    }
    highlightedCommentId.value = newId
}
