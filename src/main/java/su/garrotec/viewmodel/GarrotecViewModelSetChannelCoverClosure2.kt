/*
 * Sets or clears the current channel's cover. A non-null image is compressed and uploaded to get a
 * URL, and that URL is then sent to the server. A null image sends an empty URL instead. Server
 * results, upload failures and exceptions are all handed to the main thread.
 */
package su.garrotec.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.media2.MediaUtils
import org.json.JSONObject

internal class GarrotecViewModelSetChannelCoverClosure2(
    private val viewModel: GarrotecViewModel,
    private val imageBytes: ByteArray?,
    private val onResult: (Boolean) -> Unit,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        val channelId = viewModel.currentChannel?.channelId ?: return
        if (channelId.isBlank()) return
        viewModel.main(ViewModelToastDeferred(viewModel, 9) as () -> Unit)
        try {
            var coverUrl = ""
            var compressed: ByteArray? = null
            if (imageBytes != null) {
                // Compress off the main thread, falling back to the original bytes
                compressed = withContext(Dispatchers.IO) { MediaUtils.compressImage(imageBytes) } ?: imageBytes
                coverUrl = viewModel.api.uploadPhotoMultipart(
                    compressed,
                    "channel_cover_${System.currentTimeMillis()}.jpg",
                ).orEmpty()
            }
            // Proceeds when there is no image to upload or when the upload returned a non-blank
            // URL. A blank URL after an upload goes to the failure branch.
            if (imageBytes == null || coverUrl.isNotBlank()) {
                val json = viewModel.api.channelCoverSet(channelId, coverUrl)
                val ok = viewModel.jsonOk(json)
                // The uploaded bytes are cached under their URL only once the server accepts the
                // cover, so a rejected cover is not cached.
                if (ok && compressed != null) {
                    viewModel.profileCoverDiskCache.put(coverUrl, compressed)
                }
                viewModel.main(ChannelColorDeferred(viewModel, ok, coverUrl, channelId, json, onResult) as () -> Unit)
            } else {
                viewModel.main { onCoverUploadFailed(viewModel, onResult) }
            }
        } catch (e: Exception) {
            viewModel.main(ErrorCallbackRunner(viewModel, e, onResult, 13) as () -> Unit)
        }
    }
}

private fun showCoverLoading(viewModel: GarrotecViewModel) {
    viewModel.setChannelCoverLoading(true)
}

/**
 * Clears the cover loading flag, shows the upload error and reports false to the caller.
 */
private fun onCoverUploadFailed(viewModel: GarrotecViewModel, onResult: (Boolean) -> Unit) {
    viewModel.setChannelCoverLoading(false)
    viewModel.setError("Не удалось загрузить фото фона")
    onResult(false)
}

