/*
 * Applies the bytes of a picked photo. Null bytes show a toast that the photo could not be opened;
 * otherwise the bytes are stored and a status text is set.
 */
package app.ui.compose

import android.net.Uri
import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel

internal suspend fun PhotoAttachLoader(
    imageBytes: ByteArray?,
    viewModel: GarrotecViewModel,
    photoState: MutableState<ByteArray?>,
    uriState: MutableState<Uri?>,
    statusState: MutableState<String>,
) {
    if (imageBytes == null) {
        viewModel.setToast("Не удалось открыть фото")
    } else {
        photoState.value = imageBytes
        // The status also mentions video when uriState already holds a URI.
        statusState.value = if (uriState.value != null) "Фото и видео прикреплены" else "Фото прикреплено"
    }
}
