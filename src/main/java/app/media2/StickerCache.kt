/*
 * Locates encrypted sticker files under the no-backup directory, derives their file keys by
 * hashing the sticker source, and prunes the sticker directory by age, count and total size; limit
 * and cache are shared in-memory state, limit built with a 24 MiB byte budget.
 */
package app.media2

import android.content.Context

import app.ui.compose.BitmapSizeCache

import java.io.File
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

object StickerCache {
    private const val maxCachedBytes = 24 * 1024 * 1024

    val limit = BitmapSizeCache(maxCachedBytes, 3)

    val cache = ConcurrentHashMap<String, Any>()

    fun stickerFile(context: Context, key: String): File {
        val directory = File(File(context.noBackupFilesDir, "encrypted_media_cache_v2"), "stickers")
        directory.mkdirs()
        return File(directory, "$key.lbe")
    }

    // Web addresses are keyed without their query part.
    fun keyFor(raw: String): String? {
        val value = raw.trim()
            .let { source -> if (source.startsWith("http://") || source.startsWith("https://")) source.substringBefore('?') else source }
        return if (value.isEmpty()) null else MessageDigest.getInstance("SHA-256")
            .digest(value.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }

    private const val maxDiskStickers = 320
    private const val maxDiskBytes = 96L * 1024L * 1024L

    fun trimStickers(directory: File) {
        var used = 0L
        directory.listFiles()
            ?.filter { file -> file.isFile }
            ?.sortedByDescending { file -> file.lastModified() }
            ?.forEachIndexed { index, file ->
                used += file.length()
                // Files are walked newest first with a running total that also counts deleted
                // ones, so the 321st file and every file after the total passes 96 MiB are
                // removed.
                if (index >= maxDiskStickers || used > maxDiskBytes) file.delete()
            }
    }
}
