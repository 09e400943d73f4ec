/*
 * Makes a bitmap for an image block from session metadata bytes or inline base64 data, or returns
 * null.
 */
package ui.lios

import android.util.Base64
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import app.media2.MediaPlaybackUtil
import kotlinx.coroutines.CoroutineScope
import lios.AppSession
import lios.Block
import lios.Image

internal class DecodeImageLambda(
    private val source: Block,
    private val store: AppSession,
) : suspend (CoroutineScope) -> ImageBitmap? {
    override suspend fun invoke(p1: CoroutineScope): ImageBitmap? =
        run {
            val img = source as Image
            val bytes =
                if (img.asset.isNotEmpty()) {
                    // A path such as "assets/cover.png" is looked up under "cover.png". A missing
                    // key gives null.
                    store.metadata[img.asset.removePrefix("assets/")] as ByteArray?
                } else {
                    // Malformed base64 gives null instead of throwing.
                    runCatching { Base64.decode(img.data, Base64.DEFAULT) }.getOrNull()
                }
            // Null bytes skip decoding, and a null decode also returns null.
            bytes?.let { MediaPlaybackUtil.decodeWithDefaults(it, 1280, 4)?.asImageBitmap() }
        }
}
