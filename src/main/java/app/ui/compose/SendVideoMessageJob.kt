/*
 * Finishes a recorded video message. A null path only raises an error toast. When isVideo is true,
 * the video is sent through the view model with a state-updating callback. Otherwise the path and
 * duration are handed back to the caller through pathState, positionState and sentState.
 */
package app.ui.compose

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import ui.chat.AttachmentKind
import su.garrotec.viewmodel.GarrotecViewModel

suspend fun sendVideoMessageJob(videoPath: String?, viewModel: GarrotecViewModel, isVideo: Boolean, durationSeconds: Int, isSendingState: MutableState<Boolean>, messageState: MutableState<AttachmentKind?>, indexState: MutableIntState, captionState: MutableState<String?>, mediaPathState: MutableState<String?>, recipientState: MutableState<String?>, pathState: MutableState<String?>, positionState: MutableIntState, sentState: MutableState<Boolean>) {
    if (videoPath == null) { viewModel.setToast("Ошибка записи видеосообщения"); return }
    if (isVideo) {
        isSendingState.value = true; MessageDialogs.setSelectedFileAndBump(messageState, indexState, AttachmentKind.VIDEO)
        val caption = captionState.value; val mediaPath = mediaPathState.value; val recipient = recipientState.value
        // Caption, media path and recipient are read before the send call. The casts to
        // MutableState<Any?> are unchecked and pass at runtime because generic types are erased.
        val callback = ComposeStateUpdater(isSendingState as MutableState<Any?>, captionState as MutableState<Any?>, mediaPathState as MutableState<Any?>, recipientState as MutableState<Any?>, 2); viewModel.sendVideoMessage(videoPath, durationSeconds, caption, mediaPath, recipient, callback)
    } else { pathState.value = videoPath; positionState.intValue = durationSeconds; sentState.value = true }
}
