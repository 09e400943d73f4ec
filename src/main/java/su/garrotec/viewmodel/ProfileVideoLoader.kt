/*
 * Turns a video id into a file URI string by trying the model's remembered entry, then the disk
 * cache, then a download, and remembers each new result; an empty string means no video.
 */
package su.garrotec.viewmodel

import android.net.Uri
import java.io.File

/**
 * Resolves a profile video id to a local file URI, downloading it into the disk cache when needed.
 */
object ProfileVideoLoader {
    suspend fun loadProfileVideo(videoId: String, model: GarrotecViewModel): String {
        if (videoId.isBlank()) return ""
        model.cachedProfileVideo(videoId)?.let { return it }
        // On a disk miss, saveDownloadedVideo supplies the target file that the fetch writes into.
        val cached = model.profileVideoDiskCache.cachedVideo(videoId)
            ?: model.profileVideoDiskCache.saveDownloadedVideo(videoId) { target ->
                fetchVideoFile(model, videoId, target)
            }
        if (cached == null) return ""
        return Uri.fromFile(cached).toString()
            .also { model.rememberProfileVideo(videoId, it) }
    }

    private fun fetchVideoFile(model: GarrotecViewModel, videoId: String, target: File): Boolean {
        val url = model.getVideoStreamUrl(videoId)
        // A blank stream URL skips the fetch and reports failure.
        return url.isNotBlank() && model.api.fetchMediaToFile(url, target)
    }

}
