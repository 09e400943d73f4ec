/*
 * Clears the picked photo or video shortly after an upload finishes, using uploadCompletedState to
 * remember that progress was once above zero.
 */
package app.ui.compose

import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import su.garrotec.viewmodel.GarrotecViewModel

internal suspend fun uploadStateResetAction(
    viewModel: GarrotecViewModel,
    uploadTypeState: MutableState<String>,
    uploadCompletedState: MutableState<Boolean>,
    pickedMediaState: MutableState<String>,
    pickedPhotoState: MutableState<Uri?>,
    pickedVideoState: MutableState<Uri?>,
    selectedChatMediaState: MutableState<String>
) {
    val type = uploadTypeState.value
    // Any other type, including empty, returns at once.
    if (type != "video" && type != "photo") {
        return
    }
    if (viewModel.uploadProgress > 0f) {
        uploadCompletedState.value = true
    }
    // Progress 0.4 sets the flag, and a later call at 0 waits 900 ms and then clears.
    if (uploadCompletedState.value && viewModel.uploadProgress <= 0f) {
        delay(900)
        // Read after the delay, so the comparison below uses the type current when clearing
        // starts.
        val completedType = uploadTypeState.value
        uploadTypeState.value = ""
        pickedMediaState.value = ""
        pickedPhotoState.value = null
        pickedVideoState.value = null
        uploadCompletedState.value = false
        if (selectedChatMediaState.value == completedType) {
            selectedChatMediaState.value = ""
        }
    }
}
