/*
 * Adds the picked photo bytes as a channel avatar through the view model, or shows a toast when
 * the bytes are null.
 */
package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel

class ChannelAvatarSaver(
    private val photoBytes: ByteArray?,
    private val viewModel: GarrotecViewModel
) {
    fun save() {
        if (photoBytes == null) {
            viewModel.setToast("Не удалось открыть фото")
            return
        }
        viewModel.addChannelAvatar(photoBytes)
    }
}
