/*
 * Deletes one channel avatar as a suspend action: it sets the channel avatar loading flag on the
 * main thread, calls the delete endpoint, and on success evicts the cached image and records the
 * returned ids under the channel owner key before a main-thread runner receives the outcome.
 */
package su.garrotec.viewmodel

internal class GarrotecViewModelRemoveChannelAvatarClosure2(
    private val model: GarrotecViewModel,
    private val mediaId: String,
    private val onResult: (Boolean) -> Unit
) : suspend () -> Unit {
    override suspend fun invoke() {
        val channelId = model.currentChannel?.channelId.orEmpty()
        // A blank channel or media id exits early, before any flag is set or callback is made.
        if (channelId.isBlank() || mediaId.isBlank()) return
        model.main { model.channelAvatarLoading = true }
        try {
            val response = model.api.channelAvatarDelete(channelId, mediaId)
            val ok = model.jsonOk(response)
            val ids = model.parseMediaIds(response)
            if (ok) {
                model.avatarDiskCache.evict(mediaId)
                model.rememberAvatarIds(model.avatarOwnerKey("channel", channelId), ids)
            }
            model.main(AvatarActionRunner(model, ok, ids, response, onResult, 2) as () -> Unit)
        } catch(exception: Exception) {
            model.main { model.channelAvatarLoading = false; model.error = "Ошибка удаления фото канала: ${exception.message ?: "network"}"; onResult(false) }
        }
    }
}
