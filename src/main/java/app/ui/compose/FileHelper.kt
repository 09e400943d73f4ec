package app.ui.compose

import androidx.compose.ui.graphics.Color
import su.garrotec.viewmodel.GarrotecDocument
import java.util.Locale

object FileHelper {
    val avatarColors = listOf(Color(0xFF3B8DFF), Color(0xFF22D3A6), Color(0xFFB36BFF), Color(0xFFFFA24C), Color(0xFFFF6FB0))
    val dropBackground = Color(0xFF2FD3E8)
    val videoExtensions = setOf("mp4", "mov", "mkv", "webm", "avi", "3gp", "m4v")
    val photoExtensions = setOf("jpg", "jpeg", "png", "webp", "heic", "heif", "gif", "bmp")

    fun cleanFolderName(name: String): String = name.trim().trim('/')

    fun kindOf(name: String, mime: String): FileIcon {
        val lowerMime = mime.lowercase(Locale.ROOT)
        val lowerExt = name.substringAfterLast('.', "").lowercase(Locale.ROOT)
        return when {
            // Video is tested before image, so clip.mp4 with an image/ MIME type is still classed
            // as VIDEO.
            lowerMime.startsWith("video/") || lowerExt in videoExtensions -> FileIcon.VIDEO
            lowerMime.startsWith("image/") || lowerExt in photoExtensions -> FileIcon.PHOTO
            else -> FileIcon.OTHER
        }
    }

    fun filterAndSort(
        docs: List<Pair<GarrotecDocument, String>>,
        query: String,
        filter: DocumentFilter,
        sort: DocumentItem,
        now: Double
    ): List<Pair<GarrotecDocument, String>> {
        // A blank query keeps every document; otherwise the display name must contain the query,
        // case-sensitively.
        val normalizedQuery = query.trim()
        return docs
            .filter { (_, displayName) ->
                normalizedQuery.isBlank() || displayName.contains(normalizedQuery)
            }
            .filter { (doc, _) ->
                when (filter) {
                    // ts and now are compared in seconds: a week is 7 * 24 * 60 * 60 = 604800, and
                    // a document exactly that old still passes.
                    DocumentFilter.LAST_WEEK -> doc.ts >= now - 7 * 24 * 60 * 60
                    DocumentFilter.ENCRYPTED -> doc.isEncryptedDocument()
                    else -> true
                }
            }
            .sortedWith(
                when (sort) {
                    DocumentItem.NEWEST -> SortComparator(6)
                    DocumentItem.OLDEST -> SortComparator(4)
                    DocumentItem.NAME -> SortComparator(5)
                    DocumentItem.LARGEST -> SortComparator(7)
                }
            )
    }

    fun GarrotecDocument.isEncryptedDocument(): Boolean {
        return filename.endsWith("document.enc")
    }

    fun formatSize(bytes: Long): String {
        val kb = 1024.0
        val mb = kb * 1024.0
        val gb = mb * 1024.0
        return when {
            bytes < 0 -> "—"
            bytes < kb -> "$bytes Б"
            bytes.toDouble() < mb -> "${(bytes.toDouble() / kb).toInt().coerceAtLeast(1)} КБ"
            // Below 10 MB one decimal is kept, e.g. 1572864 bytes shows "1,5 МБ"; larger sizes are
            // truncated to whole megabytes.
            bytes.toDouble() < mb * 10 -> "${(bytes / mb).formatOneDecimal()} МБ"
            bytes.toDouble() < gb -> "${(bytes / mb).toInt()} МБ"
            else -> "${(bytes / gb).formatOneDecimal()} ГБ"
        }
    }

    fun Double.formatOneDecimal(): String {
        // The ru locale prints a comma, so whole values drop ",0": 2.0 gives "2", 1.5 gives "1,5".
        return String.format(Locale("ru"), "%.1f", this).removeSuffix(",0")
    }

    fun matchesTab(kind: FileIcon, tab: ItemRegistry): Boolean = when (tab) {
        ItemRegistry.ALL -> true
        ItemRegistry.VIDEO -> kind == FileIcon.VIDEO
        ItemRegistry.PHOTO -> kind == FileIcon.PHOTO
        ItemRegistry.FILE -> kind == FileIcon.OTHER
    }

    fun containsAny(text: String, vararg parts: String): Boolean {
        return parts.any { text.contains(it) }
    }
}
