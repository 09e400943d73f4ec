package app.miniapp.ui

import android.content.Context
import app.link.WebAppFiles
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.security.MessageDigest

/**
 * Скачивает веб-файлы бота из /api/media/{id} и распаковывает их
 * в каталог cacheDir/garrotec_bot_apps/{appId}.
 *
 * Бандл скачивается заново, только если в каталоге нет index.html или отпечатка бандла.
 */
class AppCacheLoader(private val botId: String, private val app: Context, private val mediaFetcher: (String) -> ByteArray?) : suspend (CoroutineScope) -> File? {

    override suspend fun invoke(scope: CoroutineScope): File? {
        // Only letters, digits and '-' are allowed, so botId can never carry '/' or '..' and the
        // directory always stays inside root.
        if (botId.isBlank() || !botId.all { it.isLetterOrDigit() || it == '-' }) return null
        val root = File(app.cacheDir, "garrotec_bot_apps").apply { mkdirs() }
        val dir = File(root, botId)
        val hasIndex = File(dir, "index.html").isFile

        // A bundle missing either index.html or its fingerprint counts as incomplete and is
        // downloaded again.
        if (!hasIndex || WebAppFiles.readFingerprint(dir).isBlank()) {
            val zip = mediaFetcher("/api/media/$botId") as ByteArray? ?: return null
            // Clearing first stops files from an older bundle mixing with the new archive.
            dir.deleteRecursively()
            dir.mkdirs()
            val unzipped = runCatching { WebAppFiles.unzipInto(dir, zip) }.getOrDefault(false)
            if (!unzipped || !File(dir, "index.html").isFile) {
                // Архив не распакован или в нём нет index.html — подчищаем, чтобы следующий запуск перекачал.
                dir.deleteRecursively()
                return null
            }
            // Отпечаток бандла: первые 8 байт SHA-256 в hex, группами по 4 символа через '-'.
            val fp = MessageDigest.getInstance("SHA-256").digest(zip)
                .take(8)
                .joinToString("") { "%02x".format(it) }
                .chunked(4)
                .joinToString("-")
            // A failed write is ignored, and the missing fingerprint makes the next call download
            // again.
            runCatching { File(dir, ".fingerprint").writeText(fp) }
            // Держим не более 8 копий: удаляем самые старые, кроме текущей.
            root.listFiles()
                ?.filter { it.isDirectory }
                ?.takeIf { it.size > 8 }
                ?.sortedBy { it.lastModified() }
                ?.dropLast(8)
                ?.filter { it != dir }
                ?.forEach { it.deleteRecursively() }
        }
        // On a cache hit the directory is returned without any check against the server.
        return dir
    }
}
