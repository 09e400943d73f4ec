/*
 * Sends a photo or video into a channel discussion group. It resolves the room, prepares the
 * caption, encrypts the bytes, uploads them, seeds the local media copy, posts the group message
 * and then reloads the messages. Each outcome reaches the UI through viewModel.main. The
 * encryption, upload and exception handlers also clear channelGroupLoading when they set an error.
 */
package su.garrotec.viewmodel

import org.json.JSONObject

internal class GarrotecViewModelSendChannelGroupMediaClosure(
    private val groupId: String,
    private val bytes: ByteArray,
    private val viewModel: GarrotecViewModel,
    private val isVideo: Boolean,
    private val caption: String
) : suspend () -> Unit {

    override suspend fun invoke() {
        // A blank group id or empty bytes returns before any UI action is queued.
        if (groupId.isBlank() || bytes.isEmpty()) return
        viewModel.main(ViewModelSendAction(viewModel, 1) as () -> Unit)
        try {
            val room = viewModel.roomChannel(groupId)
            val finalCaption = if (room != null) {
                viewModel.roomTextForSending(caption.trim(), room)
            } else {
                null
            }
            // A missing room and a null caption from roomTextForSending take the same early exit.
            if (room == null || finalCaption == null) {
                viewModel.main(ViewModelSendAction(viewModel, 2) as () -> Unit)
                return
            }
            val encrypted = viewModel.sealRoomMedia(room, bytes, isVideo)
            if (encrypted == null) {
                viewModel.main { reportMediaEncryptionFailure(isVideo) }
                return
            }
            val now = System.currentTimeMillis()
            // Encrypted uploads get a .kgrp suffix and a generic content type
            val secure = encrypted.version > 0
            val url = if (isVideo) {
                viewModel.api.uploadVideoMultipart(
                    encrypted.upload,
                    "room_$now${if (secure) ".mp4.kgrp" else ".mp4"}",
                    if (secure) "application/octet-stream" else "video/mp4"
                )
            } else {
                viewModel.api.uploadPhotoMultipart(
                    encrypted.upload,
                    "room_$now${if (secure) ".kgrp" else ".jpg"}"
                )
            }
            if (url.isNullOrBlank()) {
                viewModel.main { reportMediaUploadFailure(isVideo) }
            } else {
                // Seeds the local copy with the plain bytes before channelGroupSend, so it is
                // stored even if the send is then rejected.
                viewModel.seedChannelRoomMedia(url, encrypted.plain, isVideo, encrypted.version)
                val result = viewModel.api.channelGroupSend(groupId, finalCaption, url, encrypted.version, encrypted.format)
                if (viewModel.jsonOk(result)) {
                    viewModel.loadChannelGroupMessages(groupId)
                } else {
                    viewModel.main { reportMediaNotSentError(result) }
                }
                // Queued after both the success branch and the rejected-send branch, but not after
                // an upload failure.
                viewModel.main(ViewModelSendAction(viewModel, 3) as () -> Unit)
            }
        } catch (exception: Exception) {
            viewModel.main { reportMediaSendFailure(exception) }
        }
    }

    private fun showChannelGroupLoading() {
        viewModel.channelGroupLoading = true
    }

    private fun reportChannelKeyFetchFailure() {
        viewModel.channelGroupLoading = false
        viewModel.error = "Не удалось получить ключ обсуждения"
    }

    private fun reportMediaEncryptionFailure(isVideo: Boolean) {
        viewModel.channelGroupLoading = false
        viewModel.error = if (isVideo) "Не удалось зашифровать видео" else "Не удалось зашифровать фото"
    }

    private fun reportMediaUploadFailure(isVideo: Boolean) {
        viewModel.channelGroupLoading = false
        viewModel.error = if (isVideo) "Видео не загрузилось" else "Фото не загрузилось"
    }

    /**
     * Leaves channelGroupLoading unchanged, unlike the other error reporters. The action queued on
     * the next step runs after it.
     */
    private fun reportMediaNotSentError(result: JSONObject) {
        viewModel.error = "Не отправлено: " + viewModel.jsonError(result)
    }

    private fun hideChannelGroupLoading() {
        viewModel.channelGroupLoading = false
    }

    private fun reportMediaSendFailure(exception: Exception) {
        viewModel.channelGroupLoading = false
        viewModel.error = "Не отправлено: " + (exception.message ?: "network")
    }
}
