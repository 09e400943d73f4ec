/*
 * Runs as a suspendable closure that sends one sticker to a chat. For non-video stickers it sends
 * a chat-side id cached in prefs, and if the server rejects that reference it re-uploads the
 * sticker data with saveSticker, caches the returned id and sends once more. On success it caches
 * the id and reloads messages, and on failure it shows an error toast through main. Video stickers
 * go to sendVideoStickerToFriend instead.
 */
package su.garrotec.viewmodel

internal class GarrotecViewModelSendStickerClosure(
    private val viewModel: GarrotecViewModel,
    private val sticker: StickerItem?,
    private val fk: String,
    private val stickerId: String,
) : suspend () -> Unit {

    override suspend fun invoke() {
        try {
            val video = viewModel.isVideoSticker(sticker)
            if (!video) {
                val key = stickerChatRefKey("saved_sticker_chat_id", stickerId, fk)
                // A missing or blank cached value falls back to the raw stickerId, so the first
                // send uses the original id.
                var chatStickerId = viewModel.prefs.getString(key, "").orEmpty().ifBlank { stickerId }
                var response = viewModel.api.sendSticker(fk, chatStickerId, "", sticker?.name.orEmpty())
                // The stored reference was rejected: upload the sticker again and retry with the new id
                if (response.isRejectedStickerReference() && !sticker?.data.isNullOrBlank()) {
                    val saved = viewModel.api.saveSticker(sticker!!.data, sticker.name)
                    if (saved.optBoolean("success", false)) {
                        // The new id is the first non-blank of sticker_id, id or media_id; if all
                        // are blank the retry is skipped and the first response decides the
                        // outcome.
                        chatStickerId = saved.optString("sticker_id").ifBlank { saved.optString("id") }.ifBlank { saved.optString("media_id") }
                        if (chatStickerId.isNotBlank()) {
                            viewModel.prefs.edit().putString(key, chatStickerId).apply()
                            response = viewModel.api.sendSticker(fk, chatStickerId, "", sticker.name)
                        }
                    }
                }
                if (response.optBoolean("success", false)) {
                    // The id is stored again here so that whichever id worked, original or
                    // re-uploaded, is reused on the next send.
                    viewModel.prefs.edit().putString(key, chatStickerId).apply()
                    viewModel.loadMessages()
                } else {
                    val error = response.optString("error", "send_sticker_failed")
                    viewModel.main { viewModel.setToast("Ошибка отправки стикера: $error") }
                }
            } else {
                viewModel.sendVideoStickerToFriend(fk, sticker?.data ?: "", sticker?.name ?: "Видео стикер")
            }
        } catch (_: Exception) {
            viewModel.main { viewModel.setToast("Ошибка отправки стикера") }
        }
    }
}
