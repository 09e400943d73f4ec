/*
 * Passes view model scroll requests on to the list, highlight and animation states held by the
 * caller.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel

/** Scrolls the list to the message the view model asks for, then clears the request. */
class ScrollToMessageAction(
    private val viewModel: GarrotecViewModel,
    private val listState: androidx.compose.foundation.lazy.LazyListState,
    private val highlightState: MutableState<Any?>,
    private val animatingState: MutableState<Any?>,
) {
    suspend fun run() {
        val msgId = viewModel.scrollToMsgId
        // Runs only when the trigger is nonzero and the id is nonempty; otherwise the request is
        // left untouched.
        if (viewModel.scrollToTrigger != 0 && msgId.length != 0) {
            ChannelActions.scrollToMessage(
                viewModel,
                listState,
                highlightState,
                animatingState,
                msgId,
                viewModel.currentChatName + " указал на сообщение",
                true,
            )
            // Reached only after scrollToMessage returns, so if that call throws, the request
            // stays set.
            viewModel.clearScrollTo()
        }
    }
}
