package app.ui.compose

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.media2.MediaUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

/** Whether [message] shows a photo (its image, not a video or a sticker). */
fun isPhotoMessage(message: Message): Boolean = message.image.isNotEmpty() && !message.isVideoMessage

/**
 * The upload of a picked image (MessageImageHandler, on the IO dispatcher): the picture is read
 * off [uri] and sent as a photo into the open chat; the picked uri and the uploading flag are
 * cleared when it is done.
 */
class ImageUploadTask(
    private val context: Context,
    private val uri: Uri,
    private val viewModel: GarrotecViewModel,
    private val selectedImageUri: MutableState<Uri?>,
    private val isUploadingImage: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        isUploadingImage.value = true
        selectedImageUri.value = uri
        val bytes = MediaUtils.readUriBytes(context, uri)
        withContext(Dispatchers.Main) {
            if (bytes != null) viewModel.sendPhoto(bytes) else viewModel.setToast("Снимок недоступен")
            selectedImageUri.value = null
            isUploadingImage.value = false
        }
    }
}

/**
 * The replacement of [message]'s photo by the one picked at [uri] (MessagePhotoReplaceHandler):
 * the new picture is sent with the old one's caption, then the old message is deleted.
 */
class PhotoReplaceTask(
    private val context: Context,
    private val isSavingPhoto: MutableState<Boolean>,
    private val viewModel: GarrotecViewModel,
    private val message: Message,
    private val uri: Uri,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        isSavingPhoto.value = true
        val bytes = withContext(Dispatchers.IO) { MediaUtils.readUriBytes(context, uri) }
        if (bytes != null) {
            val caption = message.text.trim().takeUnless { it == "[фото]" || su.garrotec.viewmodel.isLockedPlaceholder(it) }.orEmpty()
            viewModel.sendPhoto(bytes, message.viewOnce, caption)
            viewModel.deleteMessage(message.id)
        } else {
            viewModel.setToast("Снимок недоступен")
        }
        isSavingPhoto.value = false
    }
}
