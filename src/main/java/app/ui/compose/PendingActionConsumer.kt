/*
 * Hands a pending media attachment, at most once, to ChannelActions.handleAttachmentClick when run
 * as a coroutine block. pendingState acts as a one-slot queue: the value is read, the slot is
 * emptied, and then the item is passed on along with the thirteen captured states and objects.
 * When the slot holds null, nothing happens.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.camera2.RecentMedia
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

class PendingActionConsumer(
    private val pendingState: MutableState<RecentMedia?>,
    private val scope: CoroutineScope,
    private val pendingFlag: MutableState<Boolean>,
    private val selectedState: MutableState<Any?>,
    private val indexState: MutableIntState,
    private val viewModel: GarrotecViewModel,
    private val context: Context,
    private val mediaState: MutableState<Any?>,
    private val captionState: MutableState<Any?>,
    private val previewState: MutableState<Any?>,
    private val uploadState: MutableState<Any?>,
    private val replyState: MutableState<Any?>,
    private val editState: MutableState<Any?>,
    private val listState: LazyListState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // Consume the pending item once and forward it with the captured scope.
        val pending = pendingState.value
        if (pending != null) {
            // Because the slot is emptied before the call, a rerun of this block finds null and
            // does nothing, and an item whose handling throws is not retried.
            pendingState.value = null
            ChannelActions.handleAttachmentClick(
                scope,
                pendingFlag,
                selectedState,
                indexState,
                viewModel,
                context,
                mediaState,
                captionState,
                previewState,
                uploadState,
                replyState,
                editState,
                listState,
                pending
            )
        }
    }
}
