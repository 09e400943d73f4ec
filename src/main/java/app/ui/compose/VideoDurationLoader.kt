/*
 * Suspend loader that returns a video's duration in milliseconds, or null, from the string in
 * videoBase64State. A value starting with FILE: goes straight to MediaDefaults.extractDurationMs;
 * any other non-blank value is first decoded as Base64 into a temporary cache file.
 */
package app.ui.compose

import android.content.Context
import android.util.Base64
import androidx.compose.runtime.MutableState
import app.callbacks.StringCallbacks
import java.io.File
import kotlinx.coroutines.CoroutineScope

class VideoDurationLoader(
    val context: Context,
    val videoBase64State: MutableState<String>
) : suspend (CoroutineScope) -> Long? {

    override suspend fun invoke(scope: CoroutineScope): Long? {
        val v = videoBase64State.value
        val streamUrl = ""
        // Zero or negative results from the FILE: path become null.
        if (v.startsWith("FILE:")) {
            val extract = MediaDefaults.extractDurationMs(StringCallbacks(v, 19))
            return if (extract != null && extract > 0L) extract else null
        }
        if (!v.isBlank()) {
            // runCatching turns decode, file or extraction failures into a fall-through to null,
            // and the finally block deletes the temporary file whether or not extraction succeeds.
            runCatching {
                val data = Base64.decode(v, Base64.DEFAULT)
                // The video is written to a temporary file so its duration can be read
                val tmp = File.createTempFile("garrotec_video_dur_", ".mp4", context.cacheDir)
                try {
                    tmp.writeBytes(data)
                    val extract = MediaDefaults.extractDurationMs(MediaFileSource(tmp, 0))
                    if (extract != null) {
                        return extract
                    }
                } finally {
                    runCatching { tmp.delete() }
                }
            }
        }
        if (!streamUrl.isBlank()) {
            val extract = MediaDefaults.extractDurationMs(UiCallbacks(3))
            if (extract != null && extract > 0L) {
                return extract
            }
        }
        return null
    }
}
