/*
 * Deletes the user's profile video on the server and, on success, removes the cached video file
 * with its variant and poster files. It runs as a suspend lambda with the view model as receiver.
 * One runner is posted to main before the request. Afterwards exactly one more runner is posted:
 * the result runner with the outcome and response, or the error runner with the exception.
 */
package su.garrotec.viewmodel

internal class GarrotecViewModelRemoveMyProfileVideoClosure2(
    private val model: GarrotecViewModel,
    private val onResult: (Boolean) -> Unit,
) : suspend () -> Unit {

    override suspend fun invoke() {
        with(model) {
            main(ViewModelToastDeferred(model, 14) as () -> Unit)
            try {
                // The id is captured before the delete request and is used afterwards to locate
                // the cached file.
                val oldVideoId = myProfile.videoId
                val resp = api.profileVideoDelete()
                val ok = jsonOk(resp)
                // The cache is cleaned only when the server reported success and an id existed; a
                // blank id skips the lookup.
                if (ok && oldVideoId.isNotBlank()) {
                    // Убираем закэшированный файл видео вместе с производными файлами
                    synchronized(profileVideoDiskCache) {
                        // Lookup and deletions hold the cache object's monitor, so they don't
                        // interleave with other code synchronized on it.
                        val file = profileVideoDiskCache.videoFile(oldVideoId)
                        // A null file means nothing is cached, and nothing is deleted.
                        if (file != null) {
                            profileVideoDiskCache.deleteVariants(file)
                            profileVideoDiskCache.posterFile(file).delete()
                            file.delete()
                        }
                    }
                }
                main(ChannelGroupDeferred(model, ok, resp, onResult, 6) as () -> Unit)
            } catch (e: Exception) {
                main(ErrorCallbackRunner(model, e, onResult, 10) as () -> Unit)
            }
        }
    }
}
