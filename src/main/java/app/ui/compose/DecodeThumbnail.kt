package app.ui.compose

import android.graphics.Bitmap
import app.media2.MediaPlaybackUtil

/**
 * The image at [path] decoded with its longer side at most [maxPx]: [loader] turns the path into
 * the image's bytes (a ByteArray, or null when it has none). Null when loading or decoding fails.
 */
internal fun decodeThumbnail(path: String, maxPx: Int, loader: Function1<*, *>): Bitmap? = runCatching {
    @Suppress("UNCHECKED_CAST")
    val bytes = (loader as (String) -> Any?).invoke(path) as? ByteArray
    bytes?.let { MediaPlaybackUtil.decodeSampled(maxPx, false, it) }
}.getOrNull()
