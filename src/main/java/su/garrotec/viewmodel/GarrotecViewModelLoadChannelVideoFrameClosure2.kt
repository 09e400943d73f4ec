/*
 * Produces a preview frame for a channel video. It tries channelVideoFrameCache, then an encrypted
 * poster file, and then extracts a frame from a local file. A newly extracted frame is downscaled,
 * saved as a poster and cached in memory, so later calls stop at an earlier tier.
 */
package su.garrotec.viewmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import app.media2.MediaPlaybackUtil

internal class GarrotecViewModelLoadChannelVideoFrameClosure2(
    private val videoId: String,
    private val e2eeVersion: Int,
    private val kind: String,
    private val model: GarrotecViewModel,
    private val playbackUri: String,
) : suspend (CoroutineScope) -> Bitmap? {

    override suspend fun invoke(scope: CoroutineScope): Bitmap? {
        if (videoId.isBlank()) return null
        val key = "$videoId|$e2eeVersion|$kind"
        model.channelVideoFrameCache.get(key)?.let { return it }
        val posterFile = model.channelMediaDiskCache.posterFile(key)
        val diskBytes = if (posterFile.isFile) MediaPlaybackUtil.readEncryptedMediaFile(posterFile, 2097152L) else null
        // A missing or undecodable poster falls through to extraction.
        val fromDisk = diskBytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        if (fromDisk != null) {
            model.channelVideoFrameCache.put(key, fromDisk)
            return fromDisk
        }
        // Кадр извлекается только из локального файла.
        if (!playbackUri.startsWith("file:")) return null

        val path = Uri.parse(playbackUri).path
        if (path == null) return null

        // Any retriever error or a null frame returns null, and release still runs if
        // setDataSource throws.
        var thumb = runCatching {
            val mmr = MediaMetadataRetriever()
            try {
                mmr.setDataSource(path)
                // The time is in microseconds, so this asks for the sync frame closest to 0.25 s.
                mmr.getFrameAtTime(250_000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            } finally {
                mmr.release()
            }
        }.getOrNull() ?: return null

        // A 1920x1080 frame gets scale 0.5 and becomes 960x540. coerceAtLeast(1) stops a very thin
        // side from reaching 0.
        val maxEdge = 960
        val longEdge = maxOf(thumb.width, thumb.height)
        if (longEdge > maxEdge) {
            val scale = maxEdge.toFloat() / longEdge.toFloat()
            val w = (thumb.width * scale).toInt().coerceAtLeast(1)
            val h = (thumb.height * scale).toInt().coerceAtLeast(1)
            thumb = Bitmap.createScaledBitmap(thumb, w, h, true)
        }

        // A failed poster write is ignored, so the frame is still cached and returned.
        runCatching {
            model.channelMediaDiskCache.putPoster(key, thumb)
        }

        model.channelVideoFrameCache.put(key, thumb)
        return thumb
    }
}
