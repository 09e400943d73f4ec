/*
 * Returns a file URI string for a channel post video, or an empty string on any failure. The video
 * is downloaded and, when e2eeVersion is above zero, decrypted into the disk cache. Work runs
 * under a per-key lock, so concurrent callers share one download.
 */
package su.garrotec.viewmodel

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun GarrotecViewModel.prepareChannelPostVideo(
    videoId: String,
    e2eeVersion: Int,
    kind: String?,
    onProgress: ((Long, Long) -> Unit)? = null,
    channelId: String? = null,
): String = withContext(Dispatchers.IO) {
    if (videoId.isBlank()) return@withContext ""
    cachedChannelPostVideo(videoId, e2eeVersion, kind).takeIf { it.isNotBlank() }?.let { return@withContext it }
    // Example key: video "v1", version 2 and a null kind give "v1|2|null".
    val sessionKey = "$videoId|$e2eeVersion|$kind"
    channelMediaDiskCache.withKeyLock(sessionKey) {
        // Check again under the per-key lock: another caller may have prepared the video meanwhile.
        cachedChannelPostVideo(videoId, e2eeVersion, kind).takeIf { it.isNotBlank() }?.let { return@withKeyLock it }
        channelMediaDiskCache.cachedVideo(sessionKey)?.let { cached ->
            val uri = Uri.fromFile(cached).toString()
            channelVideoSession[sessionKey] = uri
            return@withKeyLock uri
        }
        var source = channelMediaDiskCache.tempFile(sessionKey, ".part")
        if (!fetchSignedChannelVideo(videoId, source, onProgress)) {
            // Removes the partial download so a failed fetch leaves no .part file behind.
            source.delete()
            return@withKeyLock ""
        }
        if (e2eeVersion > 0) {
            source = decryptChannelVideo(sessionKey, source, e2eeVersion, kind, channelId) ?: return@withKeyLock ""
        }
        val plaintext = channelMediaDiskCache.importVideo(source, sessionKey) ?: return@withKeyLock ""
        val uri = Uri.fromFile(plaintext).toString()
        channelVideoSession[sessionKey] = uri
        uri
    }
}
