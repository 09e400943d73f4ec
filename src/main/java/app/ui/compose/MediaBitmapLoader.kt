package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import app.media2.MediaPlaybackUtil
import su.garrotec.GarrotecApplication
import app.ui.compose.PelviVelPhotoViewKt.maxCacheSize

/**
 * Returns null for a blank path, a context whose application is not GarrotecApplication, a failed
 * fetch or an undecodable image.
 */
suspend fun MediaBitmapLoader(mediaPath: String, context: Context): Bitmap? {
    if (mediaPath.isBlank()) return null
    // A cache hit skips the network fetch and the decode entirely.
    maxCacheSize.get(mediaPath)?.let { return it }
    val application = context.applicationContext as? GarrotecApplication ?: return null
    val bytes = application.garrotecApi.fetchFreshSignedMediaBytes("/api/media/$mediaPath") ?: return null
    val bitmap = MediaPlaybackUtil.decodeWithDefaults(bytes, 1920, 4) ?: return null
    // Only successfully decoded bitmaps are cached, so failures are retried on the next call.
    maxCacheSize.put(mediaPath, bitmap)
    return bitmap
}
