package app.media2

import android.app.Application
import app.attachment.AesFileCipher
import java.io.File
import java.security.MessageDigest

/**
 * Profile and channel covers kept encrypted on disk (beside the avatars, left out of backups),
 * under hashed names: the compressed image bytes by cover id or URL.
 */
class ProfileCoverCache(context: Application) {
    val cacheDir = File(File(context.noBackupFilesDir, "encrypted_media_cache_v2"), "profile_covers")
        .apply { mkdirs() }

    /** Null for blank ids or ids over 512 characters, else the hex SHA-256 of the trimmed id. */
    fun hashKey(id: String): String? {
        val normalized = id.trim()
        if (normalized.isEmpty() || normalized.length > 512) return null
        return MessageDigest.getInstance("SHA-256").digest(normalized.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    /** Stores the cover [bytes] of [coverId] encrypted; the oldest files beyond 40 are dropped. */
    @Synchronized
    fun put(coverId: String, bytes: ByteArray): Boolean {
        val k = hashKey(coverId) ?: return false
        if (bytes.isEmpty()) return false
        val ok = AesFileCipher.writeEncrypted(cacheDir.resolve("$k.lbe"), bytes, MAX_BYTES)
        if (ok) {
            cacheDir.listFiles()?.sortedWith(compareByDescending<File> { it.lastModified() }.thenBy { it.name })
                .orEmpty().drop(MAX_FILES).forEach { it.delete() }
        }
        return ok
    }

    /** The cover bytes of [coverId], or null when not cached. */
    @Synchronized
    fun get(coverId: String): ByteArray? {
        val k = hashKey(coverId) ?: return null
        val file = cacheDir.resolve("$k.lbe")
        if (!file.isFile) return null
        return AesFileCipher.readDecrypted(file, MAX_BYTES)?.also { file.setLastModified(System.currentTimeMillis()) }
    }

    @Synchronized
    fun remove(coverId: String) {
        val k = hashKey(coverId) ?: return
        cacheDir.resolve("$k.lbe").delete()
    }

    private companion object {
        const val MAX_BYTES = 12582912L
        const val MAX_FILES = 40
    }
}
