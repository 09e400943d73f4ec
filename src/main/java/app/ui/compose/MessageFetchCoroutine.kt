/*
 * Scrolls the chat list to the given message's id by delegating to ChannelActions.scrollToMessage,
 * which shares this screen's loading and error state, with unreadAtOpen false.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

suspend fun messageFetchCoroutine(
    message: Message,
    viewModel: GarrotecViewModel,
    listState: LazyListState,
    isLoading: MutableState<Boolean>,
    errorState: MutableState<String?>
) {
    ChannelActions.scrollToMessage(
        viewModel = viewModel,
        listState = listState,
        isLoading = isLoading,
        errorState = errorState,
        messageId = message.id,
        lastReadId = "",
        unreadAtOpen = false
    )
}
