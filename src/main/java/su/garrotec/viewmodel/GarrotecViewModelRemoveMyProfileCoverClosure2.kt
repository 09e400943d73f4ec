/*
 * Deletes the user's profile cover: a deferred main-thread action runs first, then the server
 * call, and the outcome goes to a main-thread runner.
 */
package su.garrotec.viewmodel

internal class GarrotecViewModelRemoveMyProfileCoverClosure2(
    private val model: GarrotecViewModel,
    private val onResult: (Boolean) -> Unit
) : suspend () -> Unit {
    override suspend fun invoke() {
        model.main(ViewModelToastDeferred(model, 13) as () -> Unit)
        try {
            // The cover id is read before the delete so its cached entry can still be removed,
            // when non-blank, after a successful response.
            val previousCoverMediaId = model.myProfile.coverId
            val response = model.api.profileCoverDelete()
            val ok = model.jsonOk(response)
            if (ok && previousCoverMediaId.isNotBlank()) model.profileCoverDiskCache.remove(previousCoverMediaId)
            model.main(ChannelGroupDeferred(model, ok, response, onResult, 5) as () -> Unit)
        } catch(exception: Exception) {
            model.main { model.profileCoverLoading = false; model.error = "Ошибка удаления обложки: ${exception.message ?: "network"}"; onResult(false) }
        }
    }
}
