/*
 * Turns a video source string into a URI by its prefix. FILE: names a local file, STREAM: carries
 * a URI, and anything else is treated as Base64 video bytes written to a temp file in the cache.
 * The second member of the pair is that temp file, and it is set only in the Base64 case.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri
import android.util.Base64
import java.io.File
import kotlinx.coroutines.CoroutineScope

/** Resolves a video message source (file path, stream URI or Base64 data) to a playable URI. */
class VideoUriResolver(private val context: Context, private val source: String) {
    suspend fun CoroutineScope.invoke(): Pair<Uri?, File?> = when {
        source.startsWith("FILE:") -> {
            val file = File(source.substringAfter("FILE:"))
            // A missing path or a directory yields (null, null).
            if (file.isFile) Uri.fromFile(file) to null else null to null
        }
        // A blank value after STREAM: gives a null URI.
        source.startsWith("STREAM:") -> source.substringAfter("STREAM:").trim()
            .ifEmpty { null }?.let { Uri.parse(it) } to null
        else -> runCatching {
            val bytes = Base64.decode(source, Base64.DEFAULT)
            val file = File.createTempFile("garrotec_video_message_", ".mp4", context.cacheDir)
            file.writeBytes(bytes)
            Uri.fromFile(file) to file
        }.getOrNull() ?: (null to null)
    }
}
