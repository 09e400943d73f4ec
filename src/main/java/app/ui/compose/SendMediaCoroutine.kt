package app.ui.compose

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel

// Reads the picked file on the IO dispatcher, then sends it to the channel group or reports an error.
fun sendMediaCoroutine(
    viewModel: GarrotecViewModel,
    isVideo: Boolean,
    channelId: String,
    context: Context,
    uri: Uri,
): suspend CoroutineScope.() -> Unit = {
    val bytes = withContext(Dispatchers.IO) { readUriBytes(context, uri) }
    if (bytes != null && bytes.isNotEmpty()) {
        // An empty read is treated the same as a failed read, so a zero-byte file is never sent
        // and shows the error instead.
        viewModel.sendChannelGroupMedia(channelId, bytes, isVideo)
    } else {
        // The error message depends only on isVideo, so photos and videos get separate wording.
        viewModel.setError(
            if (isVideo) "Не удалось открыть видео" else "Не удалось открыть фото"
        )
    }
}
