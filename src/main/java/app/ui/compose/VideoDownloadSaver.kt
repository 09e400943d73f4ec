/*
 * Saves a video to the public Downloads folder and returns whether it succeeded. On Android Q and
 * later it inserts a pending MediaStore Downloads entry, writes the bytes, then clears the pending
 * flag. Older versions write a file directly into the Downloads directory. Empty data, a failed
 * insert or any thrown error gives false.
 */
package app.ui.compose

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import java.io.File
import java.net.URL
import kotlin.text.Regex

class VideoDownloadSaver(
    private val url: String,
    private val base64Data: String,
    private val fileName: String,
    private val context: Context
) {

    suspend fun save(): Boolean {
        return try {
            // A non-blank url always wins. base64Data is decoded only when url is blank.
            val bytes = if (url.isBlank()) {
                Base64.decode(base64Data, Base64.DEFAULT)
            } else {
                URL(url).openStream().use { it.readBytes() }
            }

            if (bytes.isEmpty()) return false

            // Characters not allowed in file names become underscores, so "a/b:c.mp4" becomes
            // "a_b_c.mp4". A blank name falls back to a timestamped .mp4 name.
            val safeName = fileName
                .replace(Regex("""[:/\\*?"<>|]"""), "_")
                .ifBlank { "garrotec_video_${System.currentTimeMillis()}.mp4" }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.Downloads.DISPLAY_NAME, safeName)
                    put(MediaStore.Downloads.MIME_TYPE, "video/mp4")
                    // IS_PENDING 1 keeps the entry hidden from other apps until it is cleared
                    // after the write.
                    put(MediaStore.Downloads.IS_PENDING, 1)
                }

                val uri = context.contentResolver.insert(
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI, values
                ) ?: return false

                // A null output stream or a failed write deletes the pending entry and aborts with false.
                if (runCatching { context.contentResolver.openOutputStream(uri)?.use { it.write(bytes) } }.getOrNull() == null) {
                    runCatching { context.contentResolver.delete(uri, null, null) }
                    return false
                }

                // values is cleared first so the update changes only the pending flag.
                values.clear()
                values.put(MediaStore.Downloads.IS_PENDING, 0)
                context.contentResolver.update(uri, values, null, null)
            } else {
                val downloads = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
                )
                // The directory is created if missing before the file is written.
                if (!downloads.exists()) downloads.mkdirs()
                val file = File(downloads, safeName)
                file.writeBytes(bytes)
            }

            true
        } catch (_: Throwable) {
            false
        }
    }
}
