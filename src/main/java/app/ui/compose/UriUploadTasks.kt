package app.ui.compose

import android.content.Context
import android.net.Uri
import app.media2.MediaUtils
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

// The upload tasks that UriLaunchHandler launches on the IO dispatcher for a picked uri, one per mode.
// Each is built as UriLaunchHandler builds it: (context, uri, the compiled lambda's unused continuation, viewModel).

/** Mode 0: the picked medium goes into the open chat by its type, a video by its uri, a photo as its bytes. */
class PollUriUpload(private val context: Context, private val uri: Uri, completion: kotlin.coroutines.Continuation<*>?, private val viewModel: GarrotecViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (context.contentResolver.getType(uri).orEmpty().startsWith("video/")) viewModel.sendVideo(uri)
        else PhotoUriUpload(context, uri, null, viewModel).invoke(scope)
    }
}

/** Mode 1: the picked video is sent into the open chat. */
class VideoUriUpload(private val context: Context, private val uri: Uri, completion: kotlin.coroutines.Continuation<*>?, private val viewModel: GarrotecViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.sendVideo(uri)
}

/** Mode 2: the picked photo becomes my avatar (UriBytesLoader2 reads it and uploads it). */
class ProfilePhotoUriUpload(private val context: Context, private val uri: Uri, completion: kotlin.coroutines.Continuation<*>?, private val viewModel: GarrotecViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = UriBytesLoader2(context, uri, viewModel)
}

/** Mode 3: the picked photo is read and sent into the open chat; an unreadable one shows a toast. */
class PhotoUriUpload(private val context: Context, private val uri: Uri, completion: kotlin.coroutines.Continuation<*>?, private val viewModel: GarrotecViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val bytes = MediaUtils.readUriBytes(context, uri)
        if (bytes != null) viewModel.sendPhoto(bytes) else viewModel.main { viewModel.setToast("Снимок недоступен") }
    }
}

/** Mode 4 (the profile editor's picker): the picked photo becomes my avatar (ImageBytesLoader). */
class EditProfileUriUpload(private val context: Context, private val uri: Uri, completion: kotlin.coroutines.Continuation<*>?, private val viewModel: GarrotecViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = ImageBytesLoader(context, uri, viewModel)
}
