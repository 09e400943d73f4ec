/*
 * Uploads a new avatar for the user's own profile: flags avatar loading on the main thread,
 * compresses the bytes off it, uploads them, registers the returned path with the profile and
 * caches it, then hands the outcome to AvatarActionRunner on the main thread, or any exception to
 * ErrorCallbackRunner.
 */
package su.garrotec.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class GarrotecViewModelAddMyAvatarClosure2(
    private val model: GarrotecViewModel,
    private val imageBytes: ByteArray,
    private val onResult: (Boolean) -> Unit,
) : suspend () -> Unit {

    override suspend fun invoke() {
        model.main { model.setAvatarLoading(true) }
        try {
            // Without a compressed image the original bytes are uploaded.
            val compressed = withContext(Dispatchers.Default, GarrotecViewModelAddMyAvatarCompressedClosure2x1(imageBytes))
                ?: imageBytes
            val cdnPath = model.api.uploadPhotoMultipart(compressed, "avatar_${System.currentTimeMillis()}.jpg").orEmpty()
            // A blank path skips the add request, so parsing works on an empty object and added
            // stays false.
            val add = if (cdnPath.isNotBlank()) model.api.profileAvatarAdd(cdnPath) else JSONObject()
            val added = cdnPath.isNotBlank() && model.jsonOk(add)
            val mediaIds = model.parseMediaIds(add)
            if (added) {
                model.cacheAvatarBytes(cdnPath, compressed)
                model.rememberAvatarIds("self", mediaIds)
            }
            model.main(AvatarActionRunner(model, added, mediaIds, add, onResult, 1) as () -> Unit)
        } catch (e: Exception) {
            model.main(ErrorCallbackRunner(model, e, onResult, 1) as () -> Unit)
        }
    }
}
