/*
 * Maps a file name and MIME type to display attributes: a kind code, a short badge label, a title
 * and two accent colours. forDoc classifies first by the lower-cased extension. Only extensions
 * not in its list fall back to MIME checks, and anything still unmatched becomes FILE. The kind
 * then selects the title and accent, and the second accent is a darkened copy of the first.
 */
package app.ui.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp

/**
 * Оформление документа: эмодзи, короткая подпись, заголовок и два цвета акцента.
 */
data class DocVisualInfo(
    val emoji: String,
    val shortName: String,
    val title: String,
    val accent: Color,
    /** Второй цвет акцента. */
    @get:JvmName("getAccent2")
    val accent2: Color,
) {
    companion object {
        /** The visual of a file named [fileName] with MIME type [mimeType] (the extension wins, then the MIME type). */
        fun forDoc(fileName: String, mimeType: String): DocVisualInfo {
            // Names without a dot give an empty extension, so they fall through to the MIME
            // checks.
            val ext = fileName.substringAfterLast('.', "").trim().lowercase()
            val mime = mimeType.trim().lowercase()
            val kind = when (ext) {
                "pdf" -> "PDF"
                "doc", "docx", "rtf" -> "DOC"
                "odt", "ods", "odp", "odg" -> "ODF"
                "epub", "fb2", "mobi", "djvu" -> "BOOK"
                "xls", "xlsx", "csv" -> "XLS"
                "ppt", "pptx" -> "PPT"
                "txt", "md", "json", "xml", "log", "html", "htm", "kt", "java", "py", "js" -> "TXT"
                "jpg", "jpeg", "png", "gif", "webp", "heic", "bmp", "svg" -> "IMG"
                "mp3", "m4a", "ogg", "opus", "wav", "flac", "aac" -> "AUD"
                "mp4", "mkv", "webm", "mov", "avi", "3gp" -> "VID"
                "zip" -> "ZIP"
                "rar" -> "RAR"
                "7z" -> "7Z"
                "apk" -> "APK"
                "iso" -> "ISO"
                else -> when {
                    // Checks run top to bottom and the first match wins. A MIME type such as
                    // application/x-zip-compressed passes only the contains test and gives ZIP.
                    mime == "application/pdf" -> "PDF"
                    mime.startsWith("image/") -> "IMG"
                    mime.startsWith("audio/") -> "AUD"
                    mime.startsWith("video/") -> "VID"
                    mime.startsWith("text/") -> "TXT"
                    mime.contains("zip") -> "ZIP"
                    else -> "FILE"
                }
            }
            // ZIP, RAR and 7Z share one title and colour; every other kind has its own pair, with
            // FILE taking the default.
            val (title, accent) = when (kind) {
                "PDF" -> "PDF" to Color(0xFFE5484D)
                "DOC" -> "Документ" to Color(0xFF3B82F6)
                "ODF" -> "Документ ODF" to Color(0xFF2F9E8F)
                "BOOK" -> "Книга" to Color(0xFFC08A4A)
                "XLS" -> "Таблица" to Color(0xFF22A55B)
                "PPT" -> "Презентация" to Color(0xFFF07A2E)
                "TXT" -> "Текст" to Color(0xFF8A9BB0)
                "IMG" -> "Изображение" to Color(0xFFB45CF0)
                "AUD" -> "Аудио" to Color(0xFFEC4899)
                "VID" -> "Видео" to Color(0xFF6366F1)
                "ZIP", "RAR", "7Z" -> "Архив" to Color(0xFFE0A82E)
                "APK" -> "Приложение" to Color(0xFF3DDC84)
                "ISO" -> "Образ диска" to Color(0xFF64748B)
                else -> "Файл" to Color(0xFF22D3EE)
            }
            // The badge shows the real extension, upper-cased and cut to 4 characters, so "jpeg"
            // becomes "JPEG". An unlisted extension such as "gz" still shows "GZ" although its
            // kind is FILE. Only files without an extension show the kind.
            val shortName = if (ext.isNotEmpty()) ext.uppercase().take(4) else kind
            // The second accent is the first colour moved 35% of the way toward black.
            return DocVisualInfo(kind, shortName, title, accent, lerp(accent, Color.Black, 0.35f))
        }
    }
}
