/*
 * Saves a chat photo to the gallery on the IO dispatcher, raising savingState for the duration and
 * showing a short toast with the result.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

internal suspend fun savePhoto(
    context: Context,
    savingState: MutableState<Boolean>,
    viewModel: GarrotecViewModel,
    message: Message,
    uri: Uri
) {
    // Set before switching dispatchers, so the flag stays true for the whole save.
    savingState.value = true
    val isSaved = withContext(Dispatchers.IO) {
        saveChatPhotoToGallery(context, viewModel, message, uri)
    }
    savingState.value = false
    // The message reads "photo saved" on success and "could not save photo" otherwise.
    Toast.makeText(
        context,
        if (isSaved) "Фото сохранено" else "Не удалось сохранить фото",
        Toast.LENGTH_SHORT
    ).show()
}
