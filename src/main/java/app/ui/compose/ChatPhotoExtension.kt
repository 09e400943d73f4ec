/*
 * Loads a chat message's photo bytes and maps their detected image type to a file extension,
 * giving null when loading throws or returns no bytes.
 */
package app.ui.compose

import android.graphics.BitmapFactory
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

class ChatPhotoExtension(
    private val viewModel: GarrotecViewModel,
    private val message: Message
) {
    suspend fun invoke(s: CoroutineScope): String? = runCatching {
            viewModel.loadChatPhotoBytes(message)?.let { bytes ->
                val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                // A bounds-only decode reads just the image header to fill outMimeType without
                // allocating any pixels.
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
                // Lowercasing lets mixed-case types match; an unrecognised or undetectable type
                // falls back to jpg.
                when (opts.outMimeType?.lowercase()) {
                    "image/png" -> "png"
                    "image/gif" -> "gif"
                    "image/webp" -> "webp"
                    "image/heic", "image/heif" -> "heic"
                    else -> "jpg"
                }
            }
        }.getOrNull()
}
