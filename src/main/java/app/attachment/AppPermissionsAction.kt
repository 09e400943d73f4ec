/*
 * Keeps a size-bounded disk cache of attachment bytes under the app's files directory, one file
 * per key, named by the SHA-256 hex of the trimmed key. Writers stage the bytes in a temp file,
 * swap it onto the target and then trim the folder. Readers refresh the file's last-modified time,
 * which trimToLimit uses as its recency order. Every public method is synchronized on the
 * instance, so one instance never interleaves a write, a read or a trim.
 */
package app.attachment

import android.app.Application
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest

class AppPermissionsAction(context: Application) {
    private val dir = File(context.filesDir, "attachment_blob_cache_v1").apply { mkdirs() }

    @Synchronized
    fun readBlob(cacheKey: String): ByteArray? {
        // Keys that are blank or longer than 1024 characters after trimming map to no file, so
        // they always read as a miss.
        val target = fileFor(cacheKey) ?: return null
        if (!target.isFile) return null
        return runCatching {
            // An empty file counts as a miss, and a hit bumps the modification time so trimming
            // treats the entry as recently used.
            target.readBytes().takeIf { it.isNotEmpty() }?.also {
                target.setLastModified(System.currentTimeMillis())
            }
        }.getOrNull()
    }

    @Synchronized
    fun put(cacheKey: String, blob: ByteArray) {
        // Empty blobs and blobs over 64 MiB are dropped silently, and the caller gets no signal.
        if (blob.isEmpty() || blob.size > MAX_FILE_BYTES) return
        val target = fileFor(cacheKey) ?: return
        // Writing to a .tmp file first means a failed write leaves any previous target file in
        // place.
        val tmp = File(dir, target.name + ".tmp")
        runCatching {
            FileOutputStream(tmp).use { out -> out.write(blob) }
            // The target is deleted first because renameTo can fail when the destination already
            // exists.
            if (target.exists() && !target.delete()) throw IllegalStateException("attachment_cache_replace_failed")
            if (!tmp.renameTo(target)) throw IllegalStateException("attachment_cache_rename_failed")
            trimToLimit()
        }.onFailure {
            // Any failure, including a throw from trimToLimit, removes the temp file and is
            // otherwise swallowed.
            tmp.delete()
        }
    }

    @Synchronized
    fun putFile(source: File, cacheKey: String): Boolean {
        if (!source.isFile || source.length() <= 0L || source.length() > MAX_FILE_BYTES) return false
        val target = fileFor(cacheKey) ?: return false
        val tmp = File(dir, target.name + ".tmp")
        return runCatching {
            // Streams the source in 64 KiB chunks, so the whole file is never held in memory.
            source.inputStream().use { input -> tmp.outputStream().use { output -> input.copyTo(output, 65536) } }
            if (target.exists() && !target.delete()) throw IllegalStateException("attachment_cache_replace_failed")
            if (!tmp.renameTo(target)) throw IllegalStateException("attachment_cache_rename_failed")
            trimToLimit()
            true
        }.getOrElse {
            tmp.delete()
            false
        }
    }

    @Synchronized
    fun touch(cacheKey: String): File? {
        // Returns the cached File for direct reading only when it is non-empty, and marks it
        // recently used.
        val target = fileFor(cacheKey)?.takeIf { it.isFile && it.length() > 0L } ?: return null
        target.setLastModified(System.currentTimeMillis())
        return target
    }

    @Synchronized
    fun remove(cacheKey: String) {
        fileFor(cacheKey)?.delete()
    }

    @Synchronized
    fun clear() {
        // Deletes every file in the folder, including any leftover .tmp files.
        dir.listFiles()?.forEach { it.delete() }
    }

    private fun fileFor(cacheKey: String): File? {
        val trimmed = cacheKey.trim()
        if (trimmed.isBlank() || trimmed.length > 1024) return null
        // Hashing keeps arbitrary key characters out of the path, and every name is 64 hex
        // characters plus ".katt".
        val digest = MessageDigest.getInstance("SHA-256").digest(trimmed.toByteArray(Charsets.UTF_8))
        val name = digest.joinToString("") { "%02x".format(it.toInt() and 0xff) }
        return File(dir, "$name.katt")
    }

    // Keeps the most recently used entries, evicting the oldest beyond the count and total size limits.
    private fun trimToLimit() {
        // Files are sorted newest first by modification time, so anything dropped or deleted later
        // is the least recently used.
        val files = dir.listFiles()?.filter { it.isFile }?.sortedByDescending { it.lastModified() } ?: return
        files.drop(MAX_FILES).forEach { it.delete() }
        var total = files.take(MAX_FILES).sumOf { it.length() }
        // Walks from the oldest retained file upward and stops as soon as the total fits; for
        // example, at 400 MiB with a 20 MiB oldest file, one deletion leaves 380 MiB and the
        // method returns.
        files.take(MAX_FILES).asReversed().forEach {
            if (total <= MAX_TOTAL_BYTES) return
            total -= it.length()
            it.delete()
        }
    }

    private companion object {
        /**
         * The limits are 64 MiB per file, 384 MiB in total and 96 files.
         */
        const val MAX_FILE_BYTES = 64 * 1024 * 1024
        const val MAX_TOTAL_BYTES = 384L * 1024L * 1024L
        const val MAX_FILES = 96
    }
}
