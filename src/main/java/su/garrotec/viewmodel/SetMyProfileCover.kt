/*
 * Uploads a compressed profile cover image, then registers the returned upload id as the cover.
 * All UI state changes run through main. onResult receives true only when both the upload and the
 * set call succeed.
 */
package su.garrotec.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun GarrotecViewModel.setMyProfileCover(imageBytes: ByteArray, onResult: (Boolean) -> Unit) {
    // Loading is switched on before any work, and every exit path switches it off again inside
    // main.
    main { setProfileCoverLoading(true) }
    try {
        // Compression runs on the IO dispatcher, and a null result falls back to the original
        // bytes.
        val compressed = withContext(Dispatchers.IO) { compressCover(imageBytes) } ?: imageBytes
        val uploadedId = api.uploadPhotoMultipart(
            imageBytes = compressed,
            filename = "profile_cover_${System.currentTimeMillis()}.jpg",
        ).orEmpty()
        // A blank upload id skips the set call and uses an empty JSONObject, so ok is false and
        // the error text comes from that empty object.
        val response = if (uploadedId.isNotBlank()) api.profileCoverSet(uploadedId) else JSONObject()
        val ok = uploadedId.isNotBlank() && jsonOk(response)
        // If the response carries no cover id, the uploaded id is used instead.
        val coverId = parseProfileCoverId(response).ifBlank { uploadedId }
        // The cache is written only on success, keyed by the same id that goes into the cached
        // profile below.
        if (ok) profileCoverDiskCache.put(coverId, compressed)
        main {
            setProfileCoverLoading(false)
            if (ok) {
                updateMyProfileCached { it.copy(coverId = coverId) }
                setToast("\u041e\u0431\u043b\u043e\u0436\u043a\u0430 \u043f\u0440\u043e\u0444\u0438\u043b\u044f \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0430")
            } else {
                setError(
                    "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0441\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u043e\u0431\u043b\u043e\u0436\u043a\u0443: " +
                    jsonError(response),
                )
            }
            onResult(ok)
        }
    } catch (e: Exception) {
        main {
            setProfileCoverLoading(false)
            setError("\u041e\u0448\u0438\u0431\u043a\u0430 \u043e\u0431\u043b\u043e\u0436\u043a\u0438 \u043f\u0440\u043e\u0444\u0438\u043b\u044f: ${e.message ?: "network"}")
            onResult(false)
        }
    }
}
