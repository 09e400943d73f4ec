package ui.lios

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import app.media2.MediaPlaybackUtil
import kotlinx.coroutines.CoroutineScope
import lios.AppSession

/**
 * Loads an image from the session's in-memory assets; returns null when the asset is absent or
 * fails to decode.
 */
class AssetBitmapLoader(private val session: AppSession, private val assetPath: String) {
    // Берёт байты ассета из сессии по пути без префикса "assets/" и декодирует в ImageBitmap.
    suspend fun CoroutineScope.load(): ImageBitmap? {
        // Assets are keyed without the "assets/" prefix, so both "assets/x.png" and "x.png" find
        // the same entry.
        val bytes = session.metadata[assetPath.removePrefix("assets/")] as ByteArray? ?: return null
        val bmp = MediaPlaybackUtil.decodeWithDefaults(bytes, 640, 4) ?: return null
        return bmp.asImageBitmap()
    }
}
