package app.link

import java.io.ByteArrayInputStream
import java.io.File
import java.util.zip.ZipInputStream

/**
 * The files of a bot program unpacked in its cache directory (see AppCacheLoader): the archive
 * is unpacked there, and the bundle's fingerprint stands in its ".fingerprint" file.
 */
object WebAppFiles {

    /** The extensions the web app window serves with their own type (WebAppViewClient). */
    val allowedExt: Set<String> = setOf(
        "js", "bmp", "css", "csv", "gif", "htm", "ico", "jpg", "m4a", "map", "mjs", "mp3", "mp4",
        "ogg", "otf", "png", "svg", "ttf", "wav", "html", "jpeg", "json", "wasm", "webm", "webp",
        "woff", "woff2",
    )

    /** The fingerprint written next to the unpacked bundle in [dir], or "" when there is none. */
    fun readFingerprint(dir: File): String =
        runCatching { File(dir, ".fingerprint").takeIf { it.isFile }?.readText()?.trim() }.getOrNull().orEmpty()

    /** The fingerprint of the program unpacked in [root]. */
    fun readFp(root: File): String = readFingerprint(root)

    /**
     * Unpacks the zip archive [zip] into [dir]. Entries whose path would leave [dir] are skipped.
     * Returns whether at least one file was written.
     */
    fun unzipInto(dir: File, zip: ByteArray): Boolean {
        val base = dir.canonicalPath + File.separator
        var written = 0
        ZipInputStream(ByteArrayInputStream(zip)).use { input ->
            while (true) {
                val entry = input.nextEntry ?: break
                val target = File(dir, entry.name)
                if (!target.canonicalPath.startsWith(base)) continue
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    target.outputStream().use { input.copyTo(it) }
                    written++
                }
                input.closeEntry()
            }
        }
        return written > 0
    }
}
