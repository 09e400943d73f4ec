/*
 * Routes picked attachment bytes by MIME type: videos become a base64 MP4 data-URI sticker, and
 * anything else is stored in state so the attachment sheet opens.
 */
package app.ui.compose

import android.util.Base64
import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel

internal suspend fun attachmentSaver(
    contentType: String,
    bytes: ByteArray,
    viewModel: GarrotecViewModel,
    attachmentBytesState: MutableState<ByteArray?>,
    attachmentSheetVisibleState: MutableState<Boolean>
) {
    if (contentType.startsWith("video/")) {
        // 4 * 1024 * 1024 is 4,194,304 bytes, so exactly that size still passes, while one byte
        // more shows a toast and stops.
        if (bytes.size > 4 * 1024 * 1024) {
            viewModel.setToast("Видео-стикер должен быть до 4 MB")
            return
        }
        viewModel.sendVideoStickerData(
            "data:video/mp4;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP),
            "Видео стикер"
        )
    } else {
        attachmentBytesState.value = bytes
        attachmentSheetVisibleState.value = true
    }
}
