/*
 * Handles decoded photo bytes: null shows an error toast, otherwise the bytes are stored in the
 * given state and the status text is updated.
 */
package app.ui.compose

import android.net.Uri
import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel

internal suspend fun PhotoAttachmentLoader(
    drawIfNeeded: ByteArray?,
    viewModel: GarrotecViewModel,
    pendingInviteToken: MutableState<ByteArray?>,
    videoUri: MutableState<Uri?>,
    statusColor: MutableState<String>
) {
    if (drawIfNeeded == null) {
        viewModel.setToast("Не удалось открыть фото")
    } else {
        pendingInviteToken.value = drawIfNeeded
        // The status also mentions video when a video URI is already set.
        statusColor.value = if (videoUri.value != null) "Фото и видео прикреплены" else "Фото прикреплено"
}
}
