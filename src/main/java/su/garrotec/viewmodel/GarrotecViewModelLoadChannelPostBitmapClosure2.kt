/*
 * Resolves a channel post image to a Bitmap through three tiers: the in-memory channelImageCache,
 * an encrypted file in channelMediaDiskCache, and then fetchChannelImagePlain, whose bytes are
 * also written to disk.
 */
package su.garrotec.viewmodel

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import app.media2.MediaCache
import app.media2.MediaPlaybackUtil

internal class GarrotecViewModelLoadChannelPostBitmapClosure2(
    private val imageId: String,
    private val e2eeVersion: Int,
    private val kind: String,
    private val model: GarrotecViewModel,
    private val channelId: String,
) : suspend (CoroutineScope) -> Bitmap? {

    override suspend fun invoke(scope: CoroutineScope): Bitmap? {
        if (imageId.isBlank()) return null
        // The key joins id, E2EE version and kind, so "abc|2|thumb" and "abc|1|thumb" are cached
        // separately.
        val key = "$imageId|$e2eeVersion|$kind"
        model.channelImageCache.get(key)?.let { return it }
        return model.channelMediaDiskCache.withKeyLock(key) {
            // This is checked again under the per-key lock, because an earlier lock holder may
            // have filled the cache.
            model.channelImageCache.get(key)?.let { return@withKeyLock it }
            var bytes: ByteArray? = null
            val encryptedFile = model.channelMediaDiskCache.imageFile(key)
            if (encryptedFile.isFile && encryptedFile.length() > 0L) {
                MediaCache.touch(encryptedFile)
                bytes = MediaPlaybackUtil.readEncryptedMediaFile(encryptedFile, 25165824L)
            }
            // This runs when there is no disk file or it could not be read.
            if (bytes == null) {
                bytes = model.fetchChannelImagePlain(imageId, e2eeVersion, kind, channelId)
                if (bytes != null) model.channelMediaDiskCache.putOriginalImageBytes(key, bytes)
                if (bytes == null) return@withKeyLock null
            }
            // Only a successful decode goes into memory, and a failed decode returns null.
            val bmp = MediaPlaybackUtil.decodeWithDefaults(bytes, 1920, 4)
            if (bmp != null) {
                model.channelImageCache.put(key, bmp)
                bmp
            } else {
                null
            }
        }
    }
}
