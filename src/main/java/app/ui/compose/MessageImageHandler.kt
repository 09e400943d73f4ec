/*
 * Three handlers for message media. A picked image Uri starts an ImageUploadTask on the IO
 * dispatcher. A RecentMedia item closes the picker and hands off to MessageDialogs.startUpload. A
 * picked photo replaces the image of the message held in pendingPhotoMessage. Each handler is a
 * function object, so it can be passed directly as a callback.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.camera2.RecentMedia
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

/** Handler for message image operations */
class MessageImageHandler(
    private val scope: CoroutineScope,
    private val context: Context,
    private val viewModel: GarrotecViewModel,
    private val selectedImageUri: MutableState<Uri?>,
    private val isUploadingImage: MutableState<Boolean>
) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        // A null Uri stops here, with no upload and no change to state.
        uri ?: return
        scope.launch(
            Dispatchers.IO,
            block = ImageUploadTask(context, uri, viewModel, selectedImageUri, isUploadingImage)
        )
    }
}

/** Handler for message media selection */
class MessageMediaHandler(
    private val showMediaPicker: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val isUploadingImage: MutableState<Boolean>,
    private val viewModel: GarrotecViewModel,
    private val context: Context
) : (RecentMedia) -> Unit {
    override fun invoke(item: RecentMedia) {
        showMediaPicker.value = false
        MessageDialogs.startUpload(
            scope = scope,
            isUploadingImage = isUploadingImage,
            viewModel = viewModel,
            context = context,
            item = item
        )
    }
}

/** Handler for a photo picked to replace the image of an existing message */
class MessagePhotoReplaceHandler(
    private val viewModel: GarrotecViewModel,
    private val scope: CoroutineScope,
    private val context: Context,
    private val pendingPhotoMessage: MutableState<Message?>,
    private val isSavingPhoto: MutableState<Boolean>
) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        val message = pendingPhotoMessage.value
        // The pending message is cleared before any check, so each pick uses it up once, even when
        // the replacement is refused.
        pendingPhotoMessage.value = null
        if (uri != null && message != null && isPhotoMessage(message)) {
            // Only replace the photo if the message is still in the list
            if (viewModel.messages.any { it.id == message.id }) {
                scope.launch(block = PhotoReplaceTask(context, isSavingPhoto, viewModel, message, uri))
                return
            }
        }
        // This is reached with a non-null Uri when there was no pending message, when the message
        // is not a photo message, or when it has left viewModel.messages; the user then sees a
        // short toast rather than nothing.
        if (uri != null) {
            Toast.makeText(context, "Фото больше недоступно", Toast.LENGTH_SHORT).show()
        }
    }
}
