/*
 * Uploads an avatar for the current channel: it marks loading on the main thread, compresses the
 * image on a background dispatcher, uploads it, then attaches the returned media id to the
 * channel. The outcome goes back to the main thread through AvatarActionRunner, and any exception
 * goes through ErrorCallbackRunner.
 */
package su.garrotec.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class GarrotecViewModelAddChannelAvatarClosure2(
    private val viewModel: GarrotecViewModel,
    private val imageBytes: ByteArray,
    private val onResult: (Boolean) -> Unit
) : suspend () -> Unit {

    override suspend fun invoke() {
        val channelId = viewModel.currentChannel?.channelId.orEmpty()
        // With no current channel the block returns before the loading flag is set, so nothing
        // needs resetting.
        if (channelId.isBlank()) return
        viewModel.main { viewModel.startChannelAvatarLoading() }
        try {
            // Falls back to the original bytes when compression yields nothing.
            val uploadBytes = withContext(Dispatchers.Default) { ChannelAvatarCompressStep(imageBytes)() } ?: imageBytes
            val mediaId = viewModel.api.uploadPhotoMultipart(uploadBytes, "channel_avatar_${System.currentTimeMillis()}.jpg").orEmpty()
            // An empty upload id skips the attach request, and the empty JSON object gives the
            // parsing below something to read.
            val response = if (mediaId.isNotBlank()) viewModel.api.channelAvatarAdd(channelId, mediaId) else JSONObject()
            // Success needs both a non-blank media id and an ok response from the attach call.
            val ok = mediaId.isNotBlank() && viewModel.jsonOk(response)
            val avatarIds = viewModel.parseMediaIds(response)
            // The uploaded bytes are cached and avatar ids are remembered only on success, under
            // the owner key built from "channel" and the channel id.
            if (ok) {
                viewModel.cacheAvatarBytes(mediaId, uploadBytes)
                viewModel.rememberAvatarIds(viewModel.avatarOwnerKey("channel", channelId), avatarIds)
            }
            viewModel.main(AvatarActionRunner(viewModel, ok, avatarIds, response, onResult, 0) as () -> Unit)
        } catch (e: Exception) {
            viewModel.main(ErrorCallbackRunner(viewModel, e, onResult, 0) as () -> Unit)
        }
    }
}

private fun GarrotecViewModel.startChannelAvatarLoading() {
    channelAvatarLoading = true
}

private fun GarrotecViewModel.failChannelAvatarUpload(e: Exception, onResult: (Boolean) -> Unit) {
    channelAvatarLoading = false
    error = "Ошибка фото канала: ${e.message ?: "network"}"
    onResult(false)
}
