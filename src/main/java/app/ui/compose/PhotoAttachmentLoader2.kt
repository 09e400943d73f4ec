/*
 * Loads a photo's bytes off the main thread and hands them to the shared picked-media handler as a
 * one-item media list typed "photo", together with the screen's dialog, draft, queue and list
 * state. When no bytes come back, it only sets a toast.
 */
package app.ui.compose

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.Message

suspend fun PhotoAttachmentLoader2(
    viewModel: su.garrotec.viewmodel.GarrotecViewModel,
    context: android.content.Context,
    photoSource: app.camera2.RecentMedia,
    cameraVisible: androidx.compose.runtime.MutableState<Boolean>,
    selectedMessage: androidx.compose.runtime.MutableState<Message?>,
    unreadCount: androidx.compose.runtime.MutableIntState,
    scope: kotlinx.coroutines.CoroutineScope,
    replyTarget: androidx.compose.runtime.MutableState<Message?>,
    draftText: androidx.compose.runtime.MutableState<String?>,
    sessionMediaQueue: androidx.compose.runtime.MutableState<List<MediaQueueItem>>,
    showAttachSheet: androidx.compose.runtime.MutableState<Boolean>,
    showContactPicker: androidx.compose.runtime.MutableState<Boolean>,
    showLocationSheet: androidx.compose.runtime.MutableState<Boolean>,
    listState: androidx.compose.foundation.lazy.LazyListState
) {
    // The read runs on the IO dispatcher, and the function then resumes on the caller's context; a
    // null result skips the media handler entirely.
    val bytes = withContext(Dispatchers.IO) { uriBytesReader(context, photoSource) }
    if (bytes != null) {
        MessageDialogs.handlePickedMedia(
            cameraVisible,
            selectedMessage,
            unreadCount,
            viewModel,
            context,
            scope,
            replyTarget,
            draftText,
            sessionMediaQueue,
            showAttachSheet,
            showContactPicker,
            showLocationSheet,
            listState,
            listOf(
                MediaQueueItem(
                    "photo",
                    bytes
                )
            )
        )
    } else {
        // With null bytes, no media is queued and no sheet or draft state is touched; only a toast
        // is set.
        viewModel.setToast("\u0421\u043d\u0438\u043c\u043e\u043a \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d")
    }
}
