package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.ChannelRoomMessage

private suspend fun scrollToLatestMessage(
    messages: List<ChannelRoomMessage>,
    listState: LazyListState,
    lastScrolledMessageId: MutableState<Long?>,
) {
    val latest = messages.lastOrNull() ?: return
    val latestId = latest.messageId
    val lastVisibleIndex = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
    // Counts as bottom when the last or second-to-last message is visible; an empty layout gives
    // -1.
    val nearBottom = lastVisibleIndex >= messages.lastIndex - 1
    // Follow new messages on the first load or while the list is already at the bottom.
    if (lastScrolledMessageId.value == null || nearBottom) {
        listState.animateScrollToItem(messages.lastIndex)
    }
    lastScrolledMessageId.value = latestId
}
