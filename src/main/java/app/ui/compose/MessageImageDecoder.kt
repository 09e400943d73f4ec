/*
 * Turns a message's image field into a Bitmap. Any failure while decoding or loading yields null.
 */
package app.ui.compose

import android.graphics.Bitmap
import android.util.Base64
import app.media2.MediaPlaybackUtil
import su.garrotec.viewmodel.Message

internal suspend fun decodeMessageImage(message: Message, loader: ((String?) -> ByteArray?)?): Bitmap? {
    return runCatching {
        val imageBytes = if (!message.image.startsWith("http://") && !message.image.startsWith("https://")) {
            Base64.decode(message.image.substringAfter("base64,", message.image), Base64.DEFAULT)
        } else {
            // When no loader is given, remote images give null.
            loader?.invoke(message.image)
        }
        imageBytes?.let { MediaPlaybackUtil.decodeWithDefaults(it, 0, 6) }
    }.getOrNull()
}
