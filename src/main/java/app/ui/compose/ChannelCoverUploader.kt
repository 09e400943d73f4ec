/*
 * Passes already-read photo bytes to the view model as the channel cover, or shows a toast when
 * there are none.
 */
package app.ui.compose

import kotlinx.coroutines.CoroutineScope

class ChannelCoverUploader(
    private val coverBytes: ByteArray?,
    private val viewModel: su.garrotec.viewmodel.GarrotecViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // An empty array is not null, so it still reaches setChannelCover.
        if (coverBytes == null) {
            viewModel.setToast("Не удалось открыть фото")
        } else {
            viewModel.setChannelCover(coverBytes)
        }
    }
}
