package app.media2

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.attachment.AesFileCipher as EncryptedFileStore
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest

/**
 * Keeps encrypted videos under no-backup storage and decrypted copies under the cache directory;
 * both directories are created on construction.
 */
class MediaCache2(context: Application) {
    val encryptedDir = File(File(context.noBackupFilesDir, "encrypted_media_cache_v2"), "profile_videos").also { it.mkdirs() }
    val plainDir = File(File(context.cacheDir, "quillo_plain_media_v2"), "profile_videos").also { it.mkdirs() }
    val lock = Any()

    fun videoFile(mediaId: String): File? {
        val id = mediaId.trim()
        if (id.isEmpty() || id.length > 512) return null
        // Hex SHA-256 of the trimmed id gives a fixed 64-character file name, so any id up to 512
        // characters maps to a safe name.
        val key = MessageDigest.getInstance("SHA-256").digest(id.toByteArray()).joinToString("") { "%02x".format(it) }
        return File(encryptedDir, "$key.mp4.lbe")
    }

    // Decrypts the cached video into a fresh plain copy and returns that copy.
    @Synchronized
    fun getCachedVideo(mediaId: String): File? {
        val encrypted = videoFile(mediaId) ?: return null
        if (!encrypted.isFile || encrypted.length() <= 0L) return null
        // Each call gets a new name stamped with System.nanoTime(), so readers of an older copy
        // are never overwritten; deleteVariants removes them later.
        val plain = plainCopyFile(encrypted)
        // Decryption is capped at 80 MiB; on failure the caller gets null.
        return if (EncryptedFileStore.decryptFile(encrypted, plain, 80L * 1024L * 1024L)) plain else null
    }

    /** A fresh plain copy of the cached video [mediaId], or null when it is not cached. */
    fun cachedVideo(mediaId: String): File? = getCachedVideo(mediaId)

    /**
     * Stores the video [mediaId] read from [openInput] encrypted (at most 80 MiB) and returns a
     * plain copy of it; null when the stream can't be read or stored.
     */
    fun cacheFromStream(mediaId: String, openInput: () -> java.io.InputStream?): File? {
        val encrypted = videoFile(mediaId) ?: return null
        val stored = synchronized(this) {
            runCatching {
                EncryptedFileStore.encryptToChunkedFile(encrypted, 80L * 1024L * 1024L) {
                    openInput() ?: throw java.io.FileNotFoundException(mediaId)
                }
            }.getOrDefault(false)
        }
        if (!stored) return null
        trimCache()
        return getCachedVideo(mediaId)
    }

    /**
     * Downloads the video [mediaId] with [download] into a temporary plain file, stores it
     * encrypted and returns a plain copy; null when the download fails.
     */
    fun saveDownloadedVideo(mediaId: String, download: (File) -> Boolean): File? {
        val tmp = File(plainDir, "download_${System.nanoTime()}.part")
        return try {
            if (!download(tmp) || !tmp.isFile || tmp.length() <= 0L) null
            else cacheFromStream(mediaId) { tmp.inputStream() }
        } finally {
            tmp.delete()
        }
    }

    fun plainCopyFile(encrypted: File): File =
        File(plainDir, "${encrypted.name.removeSuffix(".lbe").removeSuffix(".mp4")}_${System.nanoTime()}.mp4")

    fun getPoster(mediaId: String): Bitmap? = synchronized(lock) {
        val video = videoFile(mediaId) ?: return null
        val poster = posterFile(video)
        if (!poster.isFile) return null
        val bytes = EncryptedFileStore.readDecrypted(poster, 2L * 1024L * 1024L) ?: return null
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /**
     * Shares the video's hash stem, so trimming can find and delete the poster next to its video.
     */
    fun posterFile(video: File): File =
        File(encryptedDir, "${video.name.removeSuffix(".lbe").removeSuffix(".mp4")}.poster.lbp")

    fun putPoster(mediaId: String, poster: Bitmap) {
        synchronized(lock) {
            val video = videoFile(mediaId) ?: return
            val out = posterFile(video)
            val bytes = ByteArrayOutputStream().use { stream ->
                poster.compress(Bitmap.CompressFormat.JPEG, 85, stream)
                stream.toByteArray()
            }
            // Posters are JPEG at quality 85 and capped at 2 MiB; an empty compression result
            // writes nothing.
            if (bytes.isNotEmpty()) EncryptedFileStore.writeEncrypted(out, bytes, 2L * 1024L * 1024L)
        }
    }

    // Removes every plain copy made from the given encrypted video.
    fun deleteVariants(encrypted: File) {
        // The trailing underscore keeps the match to copies of this video's stem.
        val prefix = "${encrypted.name.removeSuffix(".lbe").removeSuffix(".mp4")}_"
        plainDir.listFiles()
            ?.filter { it.name.startsWith(prefix) }
            ?.forEach { it.delete() }
    }

    @Synchronized
    fun trimCache() {
        // Newest first; only ".lbe" files count, so posters ending in ".lbp" are never listed
        // here.
        val files = encryptedDir.listFiles()?.filter { it.isFile && it.extension == "lbe" }?.sortedByDescending { it.lastModified() }.orEmpty()
        var size = files.take(12).sumOf { it.length() }
        // Beyond the 12 newest videos, each is removed along with its plain copies and poster.
        files.drop(12).forEach { deleteVariants(it); posterFile(it).delete(); it.delete() }
        // Walks the kept 12 oldest first, dropping them until the total is at most 240 MiB.
        files.take(12).asReversed().forEach {
            if (size > 240L * 1024L * 1024L) {
                size -= it.length()
                deleteVariants(it)
                posterFile(it).delete()
                it.delete()
            }
        }
    }
}
