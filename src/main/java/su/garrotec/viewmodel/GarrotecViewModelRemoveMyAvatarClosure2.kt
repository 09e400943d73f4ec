/*
 * Deletes one of the user's own avatars in the same way as the channel flow: the avatar loading
 * flag is set on the main thread, the delete endpoint is called, and success evicts the cached
 * image and stores the returned ids under the "self" key.
 */
package su.garrotec.viewmodel

internal class GarrotecViewModelRemoveMyAvatarClosure2(private val mediaId: String, private val model: GarrotecViewModel, private val onResult: (Boolean) -> Unit) : suspend () -> Unit {
    override suspend fun invoke() {
        if (mediaId.isBlank()) return
        model.main { model.avatarLoading = true }
        try {
            val response = model.api.profileAvatarDelete(mediaId)
            val ok = model.jsonOk(response)
            val ids = model.parseMediaIds(response)
            if (ok) {
                model.avatarDiskCache.evict(mediaId)
                model.rememberAvatarIds("self", ids)
            }
            model.main(AvatarActionRunner(model, ok, ids, response, onResult, 3) as () -> Unit)
        } catch(exception: Exception) {
            model.main { model.avatarLoading = false; model.error = "Ошибка удаления фото: ${exception.message ?: "network"}"; onResult(false) }
        }
    }
}

