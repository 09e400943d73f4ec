/*
 * Loads a message's photo through the view model into photoState, then sets loadedState to true
 * even when the result is null.
 */
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

suspend fun loadChatPhotoJob(viewModel: GarrotecViewModel, message: Message, photoState: MutableState<Bitmap?>, loadedState: MutableState<Boolean>) {
    photoState.value = viewModel.loadChatPhotoBitmap(message)
    loadedState.value = true
}
