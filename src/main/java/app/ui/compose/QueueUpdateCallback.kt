/*
 * Serves as a callback that takes an updated message queue and holds every piece of chat screen
 * state it touches. On each call it clears loading and hands the new queue and the input-related
 * state to ChannelActions.applyQueueUpdate. After that it resets the stored queue, selection and
 * editing message and clears sending.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

class QueueUpdateCallback(
    val loading: MutableState<Boolean>,
    val sending: MutableState<Boolean>,
    val pending: MutableState<Boolean>,
    val currentIndex: MutableIntState,
    val viewModel: GarrotecViewModel,
    val context: Context,
    val coroutineScope: CoroutineScope,
    val inputText: MutableState<String>,
    val selectedIdState: MutableState<String?>,
    val replyTarget: MutableState<Message?>,
    val draftState: MutableState<String?>,
    val attachmentState: MutableState<String?>,
    val query: MutableState<String>,
    val listState: LazyListState,
    val queue: MutableState<List<Message>>,
    val selectedMessage: MutableState<Message?>,
    val editingMessage: MutableState<Message?>
) : (List<Message>) -> Unit {
    override fun invoke(updatedQueue: List<Message>) {
        ChannelActions.writeBoolean(loading, false)
        ChannelActions.applyQueueUpdate(
            sending, pending, currentIndex, viewModel,
            context, coroutineScope, inputText,
            selectedIdState, replyTarget, draftState,
            attachmentState, query, listState, updatedQueue
        )
        // These resets run after applyQueueUpdate, so sending ends false whatever that call leaves
        // in it.
        queue.value = emptyList()
        selectedMessage.value = null
        editingMessage.value = null

        sending.value = false
        // isBlank also matches whitespace-only input, so "  " clears the query too.
        if (inputText.value.isBlank())
        {
            query.value = ""

        }
    }
}
