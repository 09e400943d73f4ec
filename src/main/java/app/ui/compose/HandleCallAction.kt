package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.media2.VoiceRecorder
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Runs [request] once its permissions are granted (PendingMessageDispatch): the same path as the
 * tap that asked for it, with the chat's recording states in the order the bottom area hands them
 * to checkPermissionsThenProceed (its last state, the attachment preview, is not read there).
 */
fun handleCallAction(
    session: VoiceRecorder,
    context: Context,
    viewModel: GarrotecViewModel,
    listState: MutableState<Boolean>,
    selectionState: MutableState<String?>,
    scrollIndex: MutableIntState,
    draftState: MutableState<Boolean>,
    composerState: MutableState<String?>,
    unreadCount: MutableIntState,
    lastAction: MutableState<String?>,
    request: PendingRequest,
) = MessageDialogs.checkPermissionsThenProceed(
    context, session, viewModel, listState, selectionState, scrollIndex, draftState, composerState, unreadCount,
    lastAction, lastAction, request,
)
