/*
 * Copies a video into a dedicated cache folder and turns it into a FileProvider URI. It then
 * passes a send intent to ShareChooser and returns true on success.
 */
package app.ui.compose

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File
import kotlin.io.copyTo
import kotlinx.coroutines.CoroutineScope as E_2
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class ShareVideoAction(val scope: E_2, val context: Context, val videoFile: File) {
    suspend fun run() = try {
        val shareDir = File(context.cacheDir, "shared_video").apply { mkdirs() }
        // Earlier copies are deleted first, so the folder holds only the newest one. A failed
        // delete is ignored.
        shareDir.listFiles()?.forEach { runCatching { it.delete() } }
        // The millisecond timestamp keeps copyTo, which throws if the target exists, from hitting
        // a leftover file.
        val shared = File(shareDir, "Garrotec_video_${System.currentTimeMillis()}.mp4")
        videoFile.copyTo(shared)
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.provider", shared)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "video/mp4"
            putExtra(Intent.EXTRA_STREAM, uri)
            // The receiving app can read the content URI only through this grant.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // Show the chooser on the main dispatcher
        withContext(Dispatchers.Main) { ShareChooser(context, intent).share() }
        true
    } catch (_: Throwable) {
        false
    }
}
