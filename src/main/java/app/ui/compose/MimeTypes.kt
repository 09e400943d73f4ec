package app.ui.compose

import android.webkit.MimeTypeMap
import java.util.Locale

/**
 * The MIME type to send file [name] with: [mime] as the system reported it, else (blank or the
 * generic binary type) the type of the name's extension, else "application/octet-stream".
 */
fun mimeTypeFor(name: String, mime: String): String {
    val given = mime.trim()
    if (given.isNotEmpty() && given != "application/octet-stream") return given
    val ext = name.substringAfterLast('.', "").lowercase(Locale.ROOT)
    return ext.takeIf { it.isNotEmpty() }?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) }
        ?: "application/octet-stream"
}
