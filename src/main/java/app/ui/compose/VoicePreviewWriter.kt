/*
 * Decodes the base64 string into a temporary .mp4 file in the app cache and returns it, or null if
 * decoding or writing throws.
 */
package app.ui.compose

import android.content.Context
import android.util.Base64
import java.io.File
import kotlinx.coroutines.CoroutineScope

internal class VoicePreviewWriter(
    private val context: Context,
    private val base64: String,
) {
    suspend fun write(scope: CoroutineScope): File? = runCatching {
        val file = File.createTempFile("vmsg_preview_", ".mp4", context.cacheDir)
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        file.writeBytes(bytes)
        file
    }.getOrNull()
}
