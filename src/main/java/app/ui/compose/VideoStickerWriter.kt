/*
 * Decodes the extracted Base64 video into a temporary .mp4 in the cache directory, returning null
 * if decoding or writing fails.
 */
package app.ui.compose

import android.content.Context
import android.util.Base64
import java.io.File

class VideoStickerWriter(
    val context: Context,
    val encodedVideo: String
) {
    fun write(): File? = runCatching {
        val bytes = Base64.decode(extractBase64Data(encodedVideo), Base64.DEFAULT)
        File.createTempFile("garrotec_video_sticker_", ".mp4", context.cacheDir).apply { writeBytes(bytes) }
    }.getOrNull()
}
