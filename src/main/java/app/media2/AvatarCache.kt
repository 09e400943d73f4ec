package app.media2

import android.app.Application
import android.graphics.Bitmap
import app.attachment.AesFileCipher
import app.ui.compose.BitmapSizeCache
import java.io.File
import java.security.MessageDigest

/** Cache d'avatars chiffrés, exclu des sauvegardes, sous des noms de fichiers hachés */
class AvatarCache(context: Application) {
    /**
     * The cache lives in noBackupFilesDir, so encrypted avatars are left out of backups.
     */
    val cacheDir = File(File(context.noBackupFilesDir, "encrypted_media_cache_v2"), "avatars")
        .apply { mkdirs() }
    val lruCache = BitmapSizeCache(36, 1)

    /**
     * Returns null for blank ids or ids over 512 characters. Otherwise the name is the
     * 64-character hex SHA-256 of the trimmed id.
     */
    fun hashKey(id: String): String? {
        val normalized = id.trim()
        if (normalized.isEmpty() || normalized.length > 512) return null
        return MessageDigest.getInstance("SHA-256").digest(normalized.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    @Synchronized
    /** Met un avatar en cache en mémoire et chiffré sur disque */
    fun put(mediaId: String, bitmap: Bitmap): Boolean {
        val k = hashKey(mediaId) ?: return false
        val file = cacheDir.resolve("$k.lbe")
        var ok = false
        runCatching {
            val src = java.io.ByteArrayOutputStream()
            // The bitmap is saved as JPEG at quality 88. A failed compress or encrypt stops the
            // put before memory is updated, and the method returns false.
            check(bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 88, src)) { "avatar_compress_failed" }
            check(AesFileCipher.writeEncrypted(file, src.toByteArray(), 12582912L)) { "avatar_cache_encrypt_failed" }
            lruCache.put(k, bitmap)
            // Files are sorted newest first and the first 160 are skipped; everything after them
            // is deleted.
            cacheDir.listFiles()?.sortedWith(compareByDescending<File> { it.lastModified() }.thenBy { it.name }).orEmpty().drop(160).forEach { it.delete() }
            ok = true
        }
        return ok
    }

    /** Supprime un avatar du cache mémoire et disque */
    @Synchronized fun evict(mediaId: String) { val k = hashKey(mediaId) ?: return; lruCache.remove(k); cacheDir.resolve("$k.lbe").delete() }
}
