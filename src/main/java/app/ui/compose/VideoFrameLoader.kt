/*
 * Takes a Base64-encoded video held in shared string state and extracts a still frame from near
 * its start as a Bitmap.
 */
package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.Base64
import androidx.compose.runtime.MutableState
import java.io.File
import kotlin.io.writeBytes

class VideoFrameLoader(
    private val context: Context,
    private val state: MutableState<String>
) {
    /** Decodes the Base64 video held in [state] and returns its first frame, or null on any failure. */
    fun loadFrame(): Bitmap? {
        return try {
            val bytes = Base64.decode(state.value, Base64.DEFAULT)
            // MediaMetadataRetriever is given a file path here, so the decoded bytes are first
            // written to a temp file in the app cache.
            val tempFile = File.createTempFile("vt_", ".mp4", context.cacheDir)
            try {
                tempFile.writeBytes(bytes)
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(tempFile.absolutePath)
                    // Time 0 with OPTION_CLOSEST_SYNC picks the sync frame nearest the start. This
                    // call may itself return null.
                    val bitmap: Bitmap? = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    return bitmap
                } finally {
                    // The return inside this try still runs both finally blocks: the retriever is
                    // released first and the temp file is deleted after.
                    retriever.release()
                }
            } finally {
                tempFile.delete()
            }
        } catch (_: Exception) {
            // Invalid Base64, write errors and retriever failures all throw Exception subclasses
            // and end here.
            null
        }
    }
}
