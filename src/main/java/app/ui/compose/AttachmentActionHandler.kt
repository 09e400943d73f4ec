/*
 * Reads a pending attachment action string from the view model, waits briefly, then opens the
 * matching content picker, bottom sheet, sticker panel, games callback, or the permission-checked
 * voice or video message flow. Each picker is launched with a MIME filter: a single type pattern,
 * or an array for documents. The recording state objects are not touched here; they are only
 * handed on to MessageDialogs.checkPermissionsThenProceed. Any non-blank action is consumed after
 * dispatch.
 */
package app.ui.compose

import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import su.garrotec.viewmodel.GarrotecViewModel

class AttachmentActionHandler(
    private val viewModel: GarrotecViewModel,
    private val photoPicker: ActivityLauncher<String>,
    private val videoPicker: ActivityLauncher<String>,
    private val audioPicker: ActivityLauncher<String>,
    private val documentPicker: ActivityLauncher<Array<String>>,
    private val onGamesClick: (() -> Unit)?,
    private val sheetVisible: MutableState<Boolean>,
    private val stickersVisible: MutableState<Boolean>,
    private val context: Context,
    private val mediaRecorder: app.media2.VoiceRecorder,
    private val isUploading: MutableState<Boolean>,
    private val cameraUri: MutableState<android.net.Uri?>,
    private val progressValue: MutableIntState,
    private val cameraActive: MutableState<Boolean>,
    private val recordingState: MutableState<Any?>,
    private val recordingIndex: MutableIntState,
    private val pendingMediaUri: MutableState<android.net.Uri?>,
    private val pendingMediaType: MutableState<Any?>
) {
    suspend fun run() {
        val action = viewModel.externalAttachmentAction
        // A blank action returns before the delay and before consumption, so nothing is cleared.
        if (action.isBlank()) return
        // Every non-blank action suspends the caller for 260 ms before anything opens.
        delay(260.toLong())
        // An unrecognised string matches no branch and opens nothing, but is still consumed below.
        // "games" with a null callback likewise does nothing.
        when (action) {
            "video_message" -> MessageDialogs.checkPermissionsThenProceed(
                context, mediaRecorder, viewModel, isUploading, cameraUri,
                progressValue, cameraActive, recordingState, recordingIndex,
                pendingMediaUri, pendingMediaType, PendingRequest.VIDEO_MESSAGE
            )
            "games" -> onGamesClick?.invoke()
            "music" -> audioPicker.launch("audio/*")
            "photo" -> photoPicker.launch("image/*")
            "sheet" -> sheetVisible.value = true
            "video" -> videoPicker.launch("video/*")
            "voice" -> MessageDialogs.checkPermissionsThenProceed(
                context, mediaRecorder, viewModel, isUploading, cameraUri,
                progressValue, cameraActive, recordingState, recordingIndex,
                pendingMediaUri, pendingMediaType, PendingRequest.VOICE_MESSAGE
            )
            "document" -> documentPicker.launch(arrayOf("*/*"))
            "stickers" -> stickersVisible.value = true
        }
        // Consumption runs only after the dispatch call returns. An exception thrown by a launch
        // skips it and leaves the action set.
        viewModel.consumeExternalAttachmentAction()
    }
}
