/*
 * Writes a message's Base64 payload into a new temp file in the app cache, returning null on any
 * failure.
 */
package app.ui.compose

import android.content.Context
import android.util.Base64
import java.io.File

suspend fun DecodeToTempFileCoroutine(
    payload: MusicMessage,
    context: Context,
): File? =
    runCatching {
        // A blank extension falls back to mp3, so the temp file always gets a suffix.
        val ext = payload.ext.ifBlank { "mp3" }
        File.createTempFile("garrotec_throw_", ".$ext", context.cacheDir)
            .also { file ->
                file.writeBytes(Base64.decode(payload.data, Base64.DEFAULT))
            }
    }.getOrNull()
