/*
 * Streams a video from a content Uri to the server, sets it as the profile video, and caches it
 * locally on success. Each main-thread step is handed to main as a task object, and exceptions
 * clear loading and report false.
 */
package su.garrotec.viewmodel

import android.net.Uri
import app.media2.MediaUtils
import org.json.JSONObject

suspend fun GarrotecViewModel.setMyProfileVideo(uri: Uri, onResult: (Boolean) -> Unit) {
    main(ViewModelToastDeferred(this, 14) as () -> Unit)
    try {
        val size = MediaUtils.querySize(appCtx, uri)
        // Profile videos are limited to 80 MB
        if (size <= 0L || size > 83886080L) {
            main(ChannelSettingsTask(this, 1, onResult) as () -> Unit)
            return
        }
        // If the display name is blank, a timestamped mp4 name is used, and a blank MIME type
        // falls back to video/mp4.
        val fileName = MediaUtils.queryDisplayName(appCtx, uri).ifBlank { "profile_${System.currentTimeMillis()}.mp4" }
        val mime = appCtx.contentResolver.getType(uri).orEmpty().ifBlank { "video/mp4" }
        // An opener function is passed rather than an open stream, together with the size checked
        // above.
        val uploadedId = api.uploadVideoMultipartStream(
            openInput = UriActionRunner(this, uri, 3) as () -> java.io.InputStream,
            sizeBytes = size,
            filename = fileName,
            mimeType = mime,
        ).orEmpty()
        val response = if (uploadedId.isNotBlank()) api.profileVideoSet(uploadedId) else JSONObject()
        val ok = uploadedId.isNotBlank() && jsonOk(response)
        // If the response holds no video id, the uploaded id is used.
        val videoId = parseProfileVideoId(response).ifBlank { uploadedId }
        if (ok) {
            // The cache reads the Uri again through a second opener instead of reusing the upload
            // stream.
            profileVideoDiskCache.cacheFromStream(
                mediaId = videoId,
                openInput = UriActionRunner(this, uri, 4) as () -> java.io.InputStream?,
            )
        }
        // Result handling moves to main with ok, the response and the final video id.
        main(ProfileStoryTask(this, ok, response, onResult, videoId, 1) as () -> Unit)
    } catch (e: Exception) {
        main {
            setProfileVideoLoading(false)
            setError("\u041e\u0448\u0438\u0431\u043a\u0430 \u0432\u0438\u0434\u0435\u043e \u043f\u0440\u043e\u0444\u0438\u043b\u044f: ${e.message ?: "network"}")
            onResult(false)
        }
    }
}
