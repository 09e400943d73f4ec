package app.ui.compose

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.camera2.RecentMedia
import app.media2.MediaUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Several media picked at once go into the open chat in the order picked ([list] holds recent-media
 * entries or plain uris): videos by their uri, photos read off the main thread as bytes; the
 * screen's states are handed on to [MessageDialogs.handlePickedMedia] in its order. Items that
 * can't be read are left out; when none is left a toast says so.
 */
suspend fun sendPickedList(
    viewModel: GarrotecViewModel,
    list: List<*>,
    context: Context,
    state1: MutableState<*>,
    state2: MutableState<*>,
    index: MutableIntState,
    scope: CoroutineScope,
    state3: MutableState<*>,
    state4: MutableState<*>,
    state5: MutableState<*>,
    state6: MutableState<*>,
    state7: MutableState<*>,
    state8: MutableState<*>,
    listState: LazyListState,
) {
    if (list.isEmpty()) return
    val items = withContext(Dispatchers.IO) {
        list.mapNotNull { entry ->
            val uri: Uri
            val isVideo: Boolean
            when (entry) {
                is RecentMedia -> { uri = entry.uri; isVideo = entry.isVideo }
                is Uri -> { uri = entry; isVideo = context.contentResolver.getType(entry).orEmpty().startsWith("video/") }
                else -> return@mapNotNull null
            }
            if (isVideo) MediaQueueItem("video", videoUri = uri)
            else MediaUtils.readUriBytes(context, uri)?.let { MediaQueueItem("photo", it) }
        }
    }
    if (items.isEmpty()) {
        viewModel.setToast("Не удалось прочитать выбранные файлы")
        return
    }
    MessageDialogs.handlePickedMedia(state1, state2, index, viewModel, context, scope, state3, state4, state5, state6, state7, state8, listState, items)
}
