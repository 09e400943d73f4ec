/*
 * Gets image bytes from the optional loader, or else fetches http(s) sources through decoder or
 * Base64-decodes the source, and passes any bytes to fallbackDecoder on the main thread.
 */
package app.ui.compose

import android.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.Message

suspend fun LoadImageAction(
    loader: (suspend (Message) -> ByteArray?)?,
    message: Message,
    source: String,
    decoder: ((String) -> ByteArray?)?,
    fallbackDecoder: ((ByteArray) -> Unit)?
) {
    val cached = loader?.invoke(message)
    val bytes = cached ?: try {
        if (source.startsWith("http://") || source.startsWith("https://")) {
            decoder?.invoke(source)
        } else {
            // Without a "base64," marker substringAfter returns the whole source, so bare Base64
            // also decodes.
            Base64.decode(source.substringAfter("base64,", source), Base64.DEFAULT)
        }
    } catch (e: Throwable) {
        // Decode errors end silently with no callback.
        null
    }
    if (bytes != null) {
        withContext(Dispatchers.Main) {
            fallbackDecoder?.invoke(bytes)
        }
    }
}
