package app.ui.compose

import android.net.Uri
import java.io.File

/**
 * The local file behind a Uri: a file:// Uri or a bare path (Uri.parse of a path). Returns null
 * for other schemes and for a file that does not exist.
 */
fun uriToFile(uri: Uri): File? {
    if (uri.scheme != null && uri.scheme != "file") return null
    val path = uri.path ?: return null
    return File(path).takeIf { it.isFile }
}

/**
 * A byte count for the loading label, in powers of 1024: "512 Б", "2 КБ", "1.5 МБ", "1.2 ГБ".
 */
fun formatFileSize(bytes: Long): String = when {
    bytes >= 1024L * 1024 * 1024 -> String.format("%.1f ГБ", bytes / 1024.0 / 1024 / 1024)
    bytes >= 1024L * 1024 -> String.format("%.1f МБ", bytes / 1024.0 / 1024)
    bytes >= 1024L -> String.format("%.0f КБ", bytes / 1024.0)
    else -> "$bytes Б"
}

/** Whether [message]'s media may leave the chat (shared on): not a view-once message. Guess from the name: the share of branch 10 needs it. */
fun isViewable(message: su.garrotec.viewmodel.Message): Boolean = !message.viewOnce
