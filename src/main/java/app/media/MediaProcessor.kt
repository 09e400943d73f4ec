package app.media

import app.attachment.AesFileCipher
import app.link.TransferManager
import java.io.File

/**
 * Encrypted on-disk store of synced attachment bytes, one file per SHA-256 hash under
 * noBackup/encrypted_media_cache_v2/sync; the last [memoryItems] blobs read stay in memory.
 */
class MediaProcessor(val memoryItems: Int) {
    private val recent = object : LinkedHashMap<String, ByteArray>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, ByteArray>?): Boolean =
            size > memoryItems
    }

    /** Writes [bytes] encrypted under [hash]; false if the write failed. */
    fun writeCachedBytes(hash: String, bytes: ByteArray): Boolean {
        val ok = AesFileCipher.writeEncrypted(cacheFile(hash), bytes, MAX_BYTES)
        if (ok) synchronized(recent) { recent[hash] = bytes }
        return ok
    }

    /** The bytes stored under [hash], or null when missing or unreadable. */
    fun readCachedBytes(hash: String): ByteArray? {
        synchronized(recent) { recent[hash] }?.let { return it }
        val file = cacheFile(hash)
        if (!file.exists()) return null
        val bytes = AesFileCipher.readDecrypted(file, MAX_BYTES) ?: return null
        synchronized(recent) { recent[hash] = bytes }
        return bytes
    }

    companion object {
        const val MAX_BYTES = 64L * 1024 * 1024

        fun cacheFile(hash: String): File {
            val dir = File(File(TransferManager.appContext!!.noBackupFilesDir, "encrypted_media_cache_v2"), "sync")
            dir.mkdirs()
            return File(dir, "$hash.bin")
        }
    }
}
