/*
 * Fills a produced bitmap state with the message's photo through the lookup params' loader, but
 * only for photo media.
 */
package ui.chat

import android.graphics.Bitmap
import androidx.compose.runtime.ProduceStateScope
import su.garrotec.viewmodel.Message

class PhotoLoadLambda(
    private val mediaKind: MediaKind,
    private val imageSource: ChatLookupParams,
    private val message: Message
) {
    suspend operator fun ProduceStateScope<Bitmap?>.invoke() {
        // Other media kinds keep the initial state value.
        if (mediaKind != MediaKind.PHOTO) return
        // A failed load leaves the state showing no image.
        value = runCatching { imageSource.photoLoader(message) }.getOrNull()
    }
}
