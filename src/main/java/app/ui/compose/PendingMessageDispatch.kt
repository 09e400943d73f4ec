/*
 * Takes a waiting request out of a shared state holder and passes it to handleCallAction, together
 * with the recorder, context, view model and the caller's UI state holders. Nothing else is done
 * with the request here.
 */
package app.ui.compose

import android.content.Context

import su.garrotec.viewmodel.GarrotecViewModel

import app.media2.VoiceRecorder

class PendingMessageDispatch(
    private val pendingRequest: androidx.compose.runtime.MutableState<PendingRequest?>,
    private val session: VoiceRecorder,
    private val context: Context,
    private val viewModel: GarrotecViewModel,
    private val listState: androidx.compose.runtime.MutableState<Boolean>,
    private val selectionState: androidx.compose.runtime.MutableState<String?>,
    private val scrollIndex: androidx.compose.runtime.MutableIntState,
    private val draftState: androidx.compose.runtime.MutableState<Boolean>,
    private val composerState: androidx.compose.runtime.MutableState<String?>,
    private val unreadCount: androidx.compose.runtime.MutableIntState,
    private val lastAction: androidx.compose.runtime.MutableState<String?>
) {
    /**
     * This returns at once when no request is waiting, so repeated calls are harmless until a new
     * request is stored.
     */
    suspend fun run() {
        val request = pendingRequest.value ?: return
        // The holder is cleared before the handler runs. A request is therefore handed over at
        // most once, even if the handler suspends, throws or causes this to run again.
        pendingRequest.value = null
        handleCallAction(
            session = session,
            context = context,
            viewModel = viewModel,
            listState = listState,
            selectionState = selectionState,
            scrollIndex = scrollIndex,
            draftState = draftState,
            composerState = composerState,
            unreadCount = unreadCount,
            lastAction = lastAction,
            request = request
        )
    }
}
