/*
 * Sends one message to a friend by picking a single forwarding route from the message's fields,
 * checked in a fixed priority order. Each route yields a JSONObject. Helpers that return a boolean
 * are wrapped as {"success": value}, while api calls and the channel fallback return their own
 * object. That object is reduced to one flag, and any exception thrown on the way becomes false
 * through runCatching.
 */
package app.ui.compose

import android.content.Context
import org.json.JSONObject
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.forwardDocumentToFriend
import su.garrotec.viewmodel.forwardPhotoToFriend
import su.garrotec.viewmodel.forwardVoiceToFriend

// Forwards a message of any kind to the friend; any failure yields false.
suspend fun ForwardMessageTask(
    context: Context,
    target: Friend,
    msg: Message,
    viewModel: GarrotecViewModel
): Boolean = runCatching {
    val targetKey = target.publicKey
    // Caption for documents, photos and videos: blank text, or text starting with "[", becomes an
    // empty caption.
    val cleanText = msg.text.takeIf { it.isNotBlank() && !it.startsWith("[") }.orEmpty()
    // Branch order matters. A document beats everything, and stickers are checked before images
    // and videos, so a video sticker that carries a videoId goes out as a sticker rather than a
    // plain video.
    val response = when {
        msg.docId.isNotBlank() -> JSONObject().put(
            "success",
            viewModel.forwardDocumentToFriend(msg, targetKey, cleanText)
        )
        msg.stickerData.isNotBlank() && isVideoUrl(msg.stickerData) && (msg.videoId.isNotBlank() || msg.mediaVideoId.isNotBlank()) -> {
            // videoId is preferred, and mediaVideoId is used only when videoId is blank.
            val videoId = msg.videoId.ifBlank { msg.mediaVideoId }
            viewModel.api.sendVideoById(
                videoId,
                targetKey,
                "video_sticker.mp4",
                "GARROTEC_VIDEO_STICKER_V1\n${msg.stickerName.ifBlank { "Видео стикер" }}",
                0,
                false,
                "", "", ""
            )
        }
        msg.stickerData.isNotBlank() && !isVideoUrl(msg.stickerData) -> {
            // The id argument falls back to the message id when the sticker name is blank.
            viewModel.api.sendSticker(
                targetKey,
                msg.stickerName.ifBlank { msg.id },
                msg.stickerData,
                msg.stickerName
            )
        }
        msg.image.isNotBlank() -> JSONObject().put(
            "success",
            viewModel.forwardPhotoToFriend(msg, targetKey, cleanText)
        )
        msg.videoId.isNotBlank() || msg.mediaVideoId.isNotBlank() -> JSONObject().put(
            "success",
            viewModel.forwardVideoToFriend(msg, targetKey, cleanText)
        )
        msg.voice.isNotBlank() -> JSONObject().put(
            "success",
            viewModel.forwardVoiceToFriend(msg, targetKey)
        )
        msg.musicId.isNotBlank() -> {
            // Metadata is encrypted for the target's key first; a null result skips sending and
            // reports failure.
            val metadata = viewModel.encryptMusicMetadataForPeer(
                targetKey,
                msg.musicTitle,
                msg.musicArtist,
                msg.musicDuration
            )
            if (metadata == null) {
                JSONObject().put("success", false)
            } else {
                viewModel.api.sendMusic(targetKey, msg.musicId, metadata, msg.musicEffectId)
            }
        }
        // Only a video-URL sticker with no video id, image, voice or music gets here, since
        // earlier branches take every other non-blank stickerData. It forwards a text line
        // instead, e.g. name "Cat" gives "Стикер: Cat".
        msg.stickerData.isNotBlank() -> ChannelActions.forwardEncryptedMessage(
            viewModel,
            target,
            context,
            buildString {
                append("Стикер: ")
                append(msg.stickerName.ifBlank { "Стикер" })
            }
        )
        else -> ChannelActions.forwardEncryptedMessage(viewModel, target, context, msg.text)
    }
    // A response without a "success" key counts as failure.
    response.optBoolean("success", false)
}.getOrElse { false }
