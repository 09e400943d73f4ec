/*
 * Encodes a sticker bitmap to Base64 off the main thread, clears the processing flag, and then
 * reports the encoded string with its name.
 */
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

suspend fun StickerSaveLambda(
    onResult: Function2<String, String, Unit>,
    bmp: Bitmap,
    processing: MutableState<Boolean>,
    name: MutableState<String>
) {
    val result = withContext(Dispatchers.IO) { BitmapToBase64(bmp) }
    val groups = MessageContent.emojiGroups
    // The flag is cleared before the null check, so it resets even when encoding yields nothing.
    processing.value = false
    result?.let {
        val trimmedName = name.value.trim()
        // A name that is blank after trimming, such as "  ", falls back to the default label.
        onResult(it, if (trimmedName.isEmpty()) "Стикер" else trimmedName)
    }
}
