/*
 * Loads a content URI's display name and bytes on the IO dispatcher for SelectedFileSender.
 */
package ui.lios

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream

class UriFileReader(private val context: Context, private val uri: Uri) {
    // Читает имя файла и содержимое (до 8 МБ) из content-uri. Возвращает null при ошибке.
    suspend fun CoroutineScope.read(): Pair<String, ByteArray>? = withContext(Dispatchers.IO) {
        runCatching {
            val cr = context.contentResolver
            // The name comes from the first cursor row. A missing row or cursor falls back to
            // "file" below.
            val name = cr.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { c -> if (c.moveToFirst()) c.getString(0) else null }
            val bytes = cr.openInputStream(uri)?.use { input ->
                val buf = ByteArrayOutputStream()
                val chunk = ByteArray(64 * 1024)
                // The size is checked before each read. With full 64 KB reads, a longer file stops
                // at 8 MB plus one chunk, which is 8454144 bytes.
                while (buf.size() <= 8 * 1024 * 1024) {
                    val n = input.read(chunk)
                    if (n < 0) break
                    buf.write(chunk, 0, n)
                }
                buf.toByteArray()
            }
            if (bytes != null) (name ?: "file") to bytes else null
        }.getOrNull()
    }
}
