package app.ui.compose

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.coroutineScope
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

/**
 * savePhoto's write of a chat photo to the document [uri] the user picked: SaveChatPhotoTask
 * loads the photo's bytes through the view model and writes them. Returns whether the photo was written.
 */
suspend fun saveChatPhotoToGallery(context: Context, viewModel: GarrotecViewModel, message: Message, uri: Uri): Boolean =
    coroutineScope { SaveChatPhotoTask(viewModel, message, context, uri)(this) }
