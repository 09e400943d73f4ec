/*
 * Sends a picked photo or video with the caption the user typed, used as a one-argument callback.
 * Calling it clears the media selection and closes the caption dialog, then wraps the pending
 * media in a single MediaQueueItem tagged "photo" or "video". That item goes to
 * MessageDialogs.handlePickedMedia together with the UI state holders, the view model, context,
 * coroutine scope and list state captured at construction, so the handler only bridges the dialog
 * and the shared send path.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.camera2.BytesMediaSource
import app.camera2.MediaSource
import app.camera2.UriMediaSource
import kotlinx.coroutines.CoroutineScope as CompositionCoroutineScope
import kotlin.NoWhenBranchMatchedException
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Implementing (String) -> Unit lets an instance be passed directly wherever a caption callback is
 * expected; all state it touches is owned by the caller.
 */
class CaptionSubmitHandler(
    private val pendingMedia: MediaSource,
    private val selectedMedia: MutableState<Any?>,
    private val showCaptionDialog: MutableState<Any?>,
    private val captionText: MutableState<Any?>,
    private val mediaUri: MutableState<Any?>,
    private val scrollIndex: MutableIntState,
    private val viewModel: GarrotecViewModel,
    private val context: Context,
    private val mediaRepository: CompositionCoroutineScope,
    private val captionState: MutableState<Any?>,
    private val sendingState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
    private val uploadState: MutableState<Any?>,
    private val listState: MutableState<Any?>,
    private val channelState: MutableState<Any?>,
    private val lazyListState: LazyListState,
) : (String) -> Unit {
    override fun invoke(caption: String) {
        // Selection and dialog flags are reset before the media kind is checked, so they are
        // already cleared even if the when below throws.
        selectedMedia.value = null
        showCaptionDialog.value = false
        // Bytes sources give an item with bytes and a null uri, uri sources give a null byte array
        // and the uri; any other MediaSource subtype throws NoWhenBranchMatchedException.
        var bytesMediaSource = when (val pendingMedia = pendingMedia) {
            is BytesMediaSource -> MediaQueueItem("photo", pendingMedia.bytes, null, caption)
            is UriMediaSource -> MediaQueueItem("video", null, pendingMedia.uri, caption)
            else -> throw NoWhenBranchMatchedException()
        }
        // The picked-media path takes a list, so the single item is wrapped in a one-element list.
        MessageDialogs.handlePickedMedia(
            captionText,
            mediaUri,
            scrollIndex,
            viewModel,
            context,
            mediaRepository,
            captionState,
            sendingState,
            errorState,
            uploadState,
            listState,
            channelState,
            lazyListState,
            listOf(bytesMediaSource),
        )
    }
}
