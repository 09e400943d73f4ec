/*
 * Loads an image, with optional duration data, from a shared item's URI based on its kind ordinal:
 * a still bitmap for 0, decoded frames for 1, nothing for 2. Any throwable yields null.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.ImageBitmap
import app.share.ShareItem

class UriBitmapLoader(private val context: Context, private val request: ShareItem) {
    fun load(): ImageDurationPair? = try {
        val ordinal = request.kind.ordinal
        val uri = request.uri
        when (ordinal) {
            0 -> {
                ImageDurationPair(decodeBitmap(context, uri)?.asImageBitmap(), null)
            }

            1 -> {
                val data = decodeFrames(context, uri, 1, 480)
                // Only the first returned frame is used; an empty list gives a null image but
                // keeps data.second.
                ImageDurationPair(data.first.firstOrNull() as ImageBitmap?, data.second)
            }

            2 -> null

            else -> throw NoWhenBranchMatchedException()
        }
    } catch (e: Throwable) {
        null
    }
}
