/*
 * Downloads a message's photo off the main thread and raises a busy flag while the download runs.
 * On failure it shows a toast; on success it hands a generated file name to a save launcher. The
 * view model's download returns the file extension, or null when it fails.
 */
package app.ui.compose

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

/**
 * Загружает фото в фоне и запускает сохранение под сгенерированным именем.
 */
class PhotoSaveCoroutine(
    private val context: Context,
    private val message: Message,
    private val viewModel: GarrotecViewModel,
    private val saveCallback: ActivityLauncher<String>,
    private val savingState: MutableState<Boolean>,
    private val sentMessage: MutableState<Message?>,
) {
    suspend fun CoroutineScope.invoke() {
        savingState.value = true
        val extension = withContext(Dispatchers.IO) { viewModel.downloadPhotoContent(message) }
        // The flag is cleared before the branch, so it drops whether or not the download
        // succeeded.
        savingState.value = false
        if (extension == null) {
            Toast.makeText(context, "Не удалось загрузить фото", Toast.LENGTH_SHORT).show()
        } else {
            // Set before the launch, so sentMessage already names this message when the save
            // request starts.
            sentMessage.value = message
            // Example: a time of 1000 ms with extension "jpg" gives "Garrotec_photo_1000.jpg".
            val name = "Garrotec_photo_${System.currentTimeMillis()}.$extension"
            saveCallback.launch(name)
        }
    }
}
