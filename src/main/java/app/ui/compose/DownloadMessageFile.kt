package app.ui.compose

import android.content.Context
import java.io.File
import java.net.URL
import kotlinx.coroutines.CoroutineScope

/**
 * Fetches the attachment [fileName] (its address) of a message into the cache folder, for
 * LoadAttachmentFileAction; a copy already there is reused. Null when it can't be fetched.
 * (A guess from its caller: only the context and the name are given.)
 */
class DownloadMessageFile(private val context: Context, private val fileName: String) : suspend (CoroutineScope) -> File? {
    override suspend fun invoke(scope: CoroutineScope): File? = runCatching {
        val target = File(context.cacheDir, fileName.substringAfterLast('/').ifBlank { return null })
        if (!target.isFile) {
            val part = File(context.cacheDir, "${target.name}.part")
            try {
                URL(fileName).openStream().use { input -> part.outputStream().use { input.copyTo(it) } }
                check(part.renameTo(target))
            } finally {
                part.delete()
            }
        }
        target
    }.getOrNull()
}
