/*
 * Scrolls the chat to one stored message when launched as a coroutine block. It hands that
 * message's id, the view model and the list, text and loading states to
 * ChannelActions.scrollToMessage. The scope argument is unused, and the call always passes an
 * empty channel name with dmChannel false.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

class ChatMessageLoader(
    private val message: Message,
    private val viewModel: GarrotecViewModel,
    private val listState: LazyListState,
    private val textState: MutableState<String>,
    private val loadingState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ChannelActions.scrollToMessage(
            viewModel = viewModel,
            listState = listState,
            textState = textState,
            loadingState = loadingState,
            messageId = message.id,
            channelName = "",
            dmChannel = false
        )
    }
}
