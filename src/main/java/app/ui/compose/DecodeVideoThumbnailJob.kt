/*
 * Reads base64 text from a state and turns it into a video thumbnail, falling back to a
 * placeholder bitmap when extraction returns null.
 */
package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

internal class DecodeVideoThumbnailJob(
    private val context: Context,
    private val base64State: MutableState<String>,
) {

    suspend fun decode(): Bitmap {
        val b64 = base64State.value
        return StickerDefaults.extractVideoThumbnail(context, b64) ?: MessageContent.placeholderBitmap("")
    }
}
