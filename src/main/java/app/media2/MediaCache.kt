package app.media2

import android.app.Application
import android.graphics.Bitmap
import app.attachment.AesFileCipher
import app.camera.usecase.ComposeUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

/**
 * On-disk cache for channel media, keyed by a SHA-256 hash of the media key.
 *
 * Layout:
 * - [encryptedDir] — encrypted blobs (`<hash>.img.lbe`, `<hash>.poster.lbp`, `<hash>.mp4.lbe`), pruned
 *   to the newest 600 files / 600 MiB.
 * - [plainDir] — plain working copies (in `cacheDir` so the OS can evict them).
 */
internal class MediaCache(context: Application) {

    /**
     * noBackupFilesDir keeps encrypted blobs out of backups, while the plain copies in cacheDir
     * can be evicted by the OS.
     */
    private val encryptedDir = File(File(context.noBackupFilesDir, "encrypted_media_cache_v2"), "channel_media").apply { mkdirs() }
    private val plainDir = File(File(context.cacheDir, "garrotec_plain_media_v2"), "channel_media").apply { mkdirs() }

    /** Per-media locks used by [withKeyLock]. */
    private val locks = ConcurrentHashMap<String, Any>()

    fun putOriginalImageBytes(key: String, bytes: ByteArray) {
        // Empty or oversize images are silently skipped and not cached.
        if (bytes.isEmpty() || bytes.size.toLong() > MAX_ORIGINAL_IMAGE_BYTES) return
        AesFileCipher.encryptToFile(
            File(encryptedDir, ComposeUtils.concatTwo(hashKey(key), ".img.lbe")),
            bytes,
            MAX_ORIGINAL_IMAGE_BYTES,
        )
        evictOld()
    }

    /** The encrypted file of the original image [key] (see [putOriginalImageBytes]); it may not exist. */
    fun imageFile(key: String): File = File(encryptedDir, ComposeUtils.concatTwo(hashKey(key), ".img.lbe"))

    /** The encrypted poster file of video [key] (see [putPoster]); it may not exist. */
    fun posterFile(key: String): File = File(encryptedDir, ComposeUtils.concatTwo(hashKey(key), ".poster.lbp"))

    fun putPoster(key: String, poster: Bitmap) {
        // Poster size is checked only by the cipher's limit of MAX_POSTER_BYTES, not here.
        val bytes = ByteArrayOutputStream().use {
            poster.compress(Bitmap.CompressFormat.JPEG, 82, it)
            it.toByteArray()
        }
        if (bytes.isEmpty()) return
        AesFileCipher.encryptToFile(
            File(encryptedDir, ComposeUtils.concatTwo(hashKey(key), ".poster.lbp")),
            bytes,
            MAX_POSTER_BYTES,
        )
    }

    /** Encrypt a freshly-downloaded video into the cache and return a plain copy to play. */
    fun importVideo(plain: File, key: String): File? {
        // An invalid source is deleted anyway, so the caller never keeps a reference to it.
        if (!plain.isFile || plain.length() !in 1L..MAX_VIDEO_SOURCE_BYTES) {
            plain.delete()
            return null
        }
        val target = File(encryptedDir, ComposeUtils.concatTwo(hashKey(key), ".mp4.lbe"))
        AesFileCipher.encryptToChunkedFile(target, MAX_VIDEO_SOURCE_BYTES) { plain.inputStream() }
        val display = File(plainDir, ComposeUtils.concatTwo(hashKey(key), ".mp4"))
        // A stale display copy is removed first because renameTo fails when the target already
        // exists on some filesystems.
        display.delete()
        // renameTo fails across filesystems; the fallback copies the file and then deletes the
        // source.
        if (!plain.renameTo(display)) {
            runCatching { plain.copyTo(display) }
            plain.delete()
        }
        evictOld()
        return if (display.isFile && display.length() > 0L) display else null
    }

    /**
     * The plain copy of cached video [key] to play: the display copy when it is still there, else
     * one decrypted again from the encrypted blob; null when the video is not cached.
     */
    fun cachedVideo(key: String): File? {
        val display = File(plainDir, ComposeUtils.concatTwo(hashKey(key), ".mp4"))
        if (display.isFile && display.length() > 0L) return display
        val encrypted = File(encryptedDir, ComposeUtils.concatTwo(hashKey(key), ".mp4.lbe"))
        if (!encrypted.isFile) return null
        touch(encrypted)
        return if (AesFileCipher.decryptFile(encrypted, display, MAX_VIDEO_SOURCE_BYTES)) display else null
    }

    /** Working temp file for the decrypt-before-display pattern. Caller is responsible for delete. */
    fun tempFile(key: String, suffix: String): File =
        File(plainDir, ".${hashKey(key)}.${System.nanoTime()}$suffix")

    /** Keeps the newest encrypted blobs within the count/size budget, dropping a video's paired poster with it. */
    private fun evictOld() {
        synchronized(monitor) {
            // Posters end in .lbp, so they are never counted against the budget; they are deleted
            // only together with their video.
            val files = encryptedDir.listFiles()?.filter { it.isFile && it.name.endsWith(".lbe") }
                ?.sortedByDescending { it.lastModified() } ?: return
            var total = 0L
            files.forEachIndexed { index, file ->
                total += file.length()
                // Files are taken newest first, and once the count or the running size exceeds its
                // limit, every older file is deleted.
                if (index < MAX_CACHED_FILES && total <= MAX_CACHE_BYTES) return@forEachIndexed
                // The stem before the first dot is the hex hash, since the hash contains no dots.
                val stem = file.name.substringBefore('.')
                file.delete()
                if (file.name.endsWith(".mp4.lbe")) {
                    File(encryptedDir, "$stem.poster.lbp").delete()
                }
            }
        }
    }

    fun <T> withKeyLock(key: String, block: () -> T): T {
        // The lock map only grows, with one entry kept per distinct key hashed.
        val lock = locks.getOrPut(hashKey(key)) { Any() }
        return synchronized(lock) { block() }
    }

    private val monitor = Any()

    companion object {
        private const val MAX_ORIGINAL_IMAGE_BYTES = 24L * 1024 * 1024
        private const val MAX_VIDEO_SOURCE_BYTES = 200L * 1024 * 1024
        private const val MAX_POSTER_BYTES = 2L * 1024 * 1024
        private const val MAX_CACHE_BYTES = 600L * 1024 * 1024
        private const val MAX_CACHED_FILES = 600

        fun hashKey(key: String): String =
            MessageDigest.getInstance("SHA-256")
                .digest(key.trim().toByteArray())
                .joinToString("") { "%02x".format(0xFF and it.toInt()) }

        // Refreshing the modification time moves the file later in evictOld's newest-first order,
        // making it less likely to be evicted.
        fun touch(file: File) {
            runCatching { file.setLastModified(System.currentTimeMillis()) }
        }
    }
}
