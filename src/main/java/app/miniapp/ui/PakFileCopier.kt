/*
 * Copies at most two picked content URIs into a freshly emptied directory as pak0.pak and
 * pak1.pak, checks each copy's header and directory table, and returns FileProvider URIs for them.
 * Bad input throws from require, check or error; null means no URIs were given.
 */
package app.miniapp.ui

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.util.Locale

class PakFileCopier(
    private val uris: List<Uri>,
    private val targetDir: File,
    private val context: Context,
) {
    suspend fun copy(): Array<Uri>? {
        if (uris.isEmpty()) return null
        require(uris.count() <= 2)
        targetDir.deleteRecursively()
        check(targetDir.mkdirs())
        var total = 0L
        val names = mutableSetOf<String>()
        val result = uris.map { uri ->
            require(uri.scheme == "content")
            val raw = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }.orEmpty()
            val name = raw.lowercase(Locale.ROOT).takeIf {
                it == "pak0.pak" || it == "pak1.pak"
            } ?: error("pak_name")
            // Picking two files with the same name, such as PAK0.PAK and pak0.pak, fails here.
            require(names.add(name))
            val out = File(targetDir, name)
            var written = 0L
            // Copies the selected file into the target directory, enforcing per-file and total size limits.
            context.contentResolver.openInputStream(uri)!!.use { input ->
                FileOutputStream(out).use { stream ->
                    val buffer = ByteArray(65536)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        written += read
                        total += read
                        // written is per file and total spans both files, so two files each under
                        // the per-file cap can still exceed the combined cap; the check runs
                        // before the write, so the chunk that crosses a cap is never stored.
                        require(written <= 41_943_040L && total <= 67_108_864L)
                        stream.write(buffer, 0, read)
                    }
                }
            }
            require(isValidPak(out))
            FileProvider.getUriForFile(context, "${context.packageName}.provider", out)
        }.toTypedArray()
        return result
    }

    private fun isValidPak(file: File): Boolean = runCatching {
        if (file.length() < 12L || file.length() >= 41_943_041L) return@runCatching false
        RandomAccessFile(file, "r").use { raf ->
            if (raf.readInt() != 0x5041434B) return@use false
            val offset = java.lang.Integer.reverseBytes(raf.readInt()).toLong() and 0xFFFFFFFFL
            val size = java.lang.Integer.reverseBytes(raf.readInt()).toLong() and 0xFFFFFFFFL
            // The table must hold whole 64-byte entries, at most 8192 of them, and end inside the
            // file.
            if (offset < 12L || size == 0L || size % 64 != 0L ||
                size / 64 > 8_192 || offset + size > raf.length()) return@use false
            raf.seek(offset)
            repeat((size / 64).toInt()) {
                // Each 64-byte directory entry: a 56-byte name, then the entry offset and size.
                val name = ByteArray(56)
                raf.readFully(name)
                // indexOf gives -1 when no NUL ends the name and 0 for an empty name; both are
                // rejected.
                val nameSize = name.indexOf(0)
                if (nameSize <= 0 || name.take(nameSize).any { it < 0x20 || it >= 0x7f }) return@use false
                val normalized = String(name, 0, nameSize, Charsets.US_ASCII)
                    .replace('\\', '/')
                // After backslashes become slashes, absolute paths, colons, .. segments and empty
                // segments such as in a//b are refused.
                if (normalized.startsWith('/') || normalized.contains(':')) return@use false
                if (normalized.split('/').any { it == ".." || it.isBlank() }) return@use false
                val entryOffset = java.lang.Integer.reverseBytes(raf.readInt()).toLong() and 0xFFFFFFFFL
                val entrySize = java.lang.Integer.reverseBytes(raf.readInt()).toLong() and 0xFFFFFFFFL
                if (entryOffset < 12L || entryOffset + entrySize > raf.length()) return@use false
            }
            true
        }
    }.getOrDefault(false)
}
